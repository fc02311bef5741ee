/*
 * Caches snapshots for the whole process in one access-ordered map guarded by a single lock, keyed
 * by the trimmed order code. Blank codes are ignored by put, make get return null and make remove
 * do nothing.
 */
package com.obnotec.zliot.ui.payment.failurerecovery

/**
 * 进程内按订单号缓存 [PaymentCreatedOrderSnapshot]，最多保留 [MAX_ENTRIES] 条，超出时淘汰最久未访问的条目。
 */
object PaymentCreatedOrderSnapshotStore {
    private const val MAX_ENTRIES = 32
    private val lock = Any()
    /**
     * The true flag orders entries by access, so a get moves an entry last, and adding a 33rd
     * entry evicts the least recently used one.
     */
    private val map = object : LinkedHashMap<String, PaymentCreatedOrderSnapshot>(32, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, PaymentCreatedOrderSnapshot>?): Boolean =
            size > MAX_ENTRIES
    }

    fun put(snapshot: PaymentCreatedOrderSnapshot) {
        val code = snapshot.orderCode.trim()
        if (code.isEmpty()) return
        synchronized(lock) {
            // Storing " A1 " keeps "A1" as both key and field.
            map[code] = snapshot.copy(orderCode = code)
        }
    }

    fun get(orderCode: String?): PaymentCreatedOrderSnapshot? {
        val code = orderCode?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return synchronized(lock) { map[code] }
    }

    fun remove(orderCode: String?) {
        val code = orderCode?.trim()?.takeIf { it.isNotEmpty() } ?: return
        synchronized(lock) { map.remove(code) }
    }

    /** 复制 Map；嵌套 Map 递归复制。 */
    fun copyPayload(src: Map<String, Any?>): Map<String, Any?> {
        val out = LinkedHashMap<String, Any?>()
        for ((k, v) in src) {
            // Only nested maps are copied; lists and other values stay shared with src.
            out[k] = when (v) {
                is Map<*, *> -> @Suppress("UNCHECKED_CAST") copyPayload(v as Map<String, Any?>)
                else -> v
            }
        }
        return out
    }
}
