/*
 * Turns epoch-millisecond timestamps into display text and holds the sentinel string that the
 * preview deserializer treats as no message.
 */
package com.obnotec.zliot.data.network

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal const val NO_NEW_MESSAGE_PLACEHOLDER = "暂无新消息"

/** 将毫秒时间戳格式化为可读时间（`yyyy-MM-dd HH:mm:ss`）；失败时返回空字符串。 */
internal fun formatEpochMsForSpokenTime(epochMs: Long): String =
    try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(epochMs))
    } catch (e: Exception) {
        ""
    }
