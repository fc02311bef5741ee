/*
 * Turns byte counts into a number with a binary-unit suffix and computes whole usage percentages.
 * The Long and Double overloads follow the same steps. Zero or negative input gives "0B" or 0.
 */
package com.obnotec.zliot.utils

import java.util.Locale

object FlowUtils {

    fun unitConversion(bytes: Long, decimals: Int = 2): String {
        if (bytes <= 0) return "0B"
        val k = 1024.0
        val units = arrayOf("B", "KB", "MB", "GB", "TB", "PB")
        var value = bytes.toDouble()
        var unitIndex = 0
        // Divides by 1024 until the value drops below 1024 or PB is reached. For example, 1536
        // bytes becomes "1.50KB". The default locale may print a comma as the separator.
        while (value >= k && unitIndex < units.size - 1) {
            value /= k
            unitIndex++
        }
        return "%.${decimals}f%s".format(Locale.getDefault(), value, units[unitIndex])
    }

    fun unitConversion(bytes: Double, decimals: Int = 2): String {
        if (bytes <= 0) return "0B"
        val k = 1024.0
        val units = arrayOf("B", "KB", "MB", "GB", "TB", "PB")
        var value = bytes
        var unitIndex = 0
        while (value >= k && unitIndex < units.size - 1) {
            value /= k
            unitIndex++
        }
        return "%.${decimals}f%s".format(Locale.getDefault(), value, units[unitIndex])
    }

    fun percentNum(used: Long, total: Long): Int {
        if (total <= 0) return 0
        val percent = (used.toDouble() / total.toDouble()) * 100.0
        // The percentage is truncated before clamping: 2 of 3 gives 66, and 5 of 4 gives 100.
        return percent.toInt().coerceIn(0, 100)
    }

    fun percentNum(used: Double, total: Double): Int {
        if (total <= 0) return 0
        val percent = (used / total) * 100.0
        return percent.toInt().coerceIn(0, 100)
    }
}
