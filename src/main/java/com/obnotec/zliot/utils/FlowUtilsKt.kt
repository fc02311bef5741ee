/*
 * Formats epoch milliseconds as text in the default locale and time zone. An invalid pattern
 * yields an empty string rather than an exception. formatTimeSeconds multiplies by 1000 first, so
 * 1 becomes 1000 ms.
 */
@file:JvmName("FlowUtilsKt")

package com.obnotec.zliot.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.formatTime(pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    return try {
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))
    } catch (e: Exception) {
        ""
    }
}

fun formatTimeB(timestamp: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    return timestamp.formatTime(pattern)
}

fun formatTimeSeconds(timestampSeconds: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    return (timestampSeconds * 1000).formatTime(pattern)
}
