/*
 * Holds at most one pending toast message in a process-wide singleton: setPending replaces it,
 * consumePending returns it once and empties it, and clear discards it.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.utils.LogUtils

/**
 * 组合拆单的待展示 Toast 文案，取走一次后即清空。
 */
object PaymentComboSplitToastStore {

    const val TAG = "PaymentComboSplitToast"

    /**
     * Volatile, so a message set on one thread is visible to a reader on another.
     */
    @Volatile
    private var pendingMessage: String? = null

    /** 保存去除首尾空白后的文案；为空时清空 */
    fun setPending(message: String?) {
        // Null or whitespace-only input becomes null, so setPending("  ") also clears the message.
        val t = message?.trim()?.takeIf { it.isNotEmpty() }
        pendingMessage = t
        LogUtils.d(TAG, "setPending: $t")
    }

    /**
     * 取走文案并清空，保证只消费一次。
     */
    fun consumePending(): String? {
        val m = pendingMessage
        pendingMessage = null
        LogUtils.d(TAG, "consumePending: $m")
        return m
    }

    fun clear() {
        // Logs only when a message was actually discarded.
        if (pendingMessage != null) {
            LogUtils.d(TAG, "clear: was=$pendingMessage")
        }
        pendingMessage = null
    }
}
