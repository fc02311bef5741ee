package com.obnotec.zliot.data.model

/**
 * 根据消息项解析「创建时间」用于语音播报。
 * 优先级：createtime > createTime > viewTime，再逐级 fallback 到 null。
 */
fun UserNoReadyMessageRecord.resolveTimeForSpoken(): String? {
    // Blank strings count as missing, so the next field is tried.
    return createtime?.takeIf { it.isNotBlank() }
        ?: createTime?.takeIf { it.isNotBlank() }
        ?: viewTime?.takeIf { it.isNotBlank() }
}
