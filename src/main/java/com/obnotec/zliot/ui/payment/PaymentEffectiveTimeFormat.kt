/*
 * Converts a start time given as epoch digits or as a date string into "yyyy-MM-dd HH:mm" in the
 * default time zone, returning null for blank or unparseable input.
 */
package com.obnotec.zliot.ui.payment

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PaymentEffectiveTimeFormat {

    fun formatEffectiveDateStartLikeUni(raw: String): String? {
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return null
        val epalMs = trimmed.toLongOrNull()?.let {
            // Values under 10^12 are taken as seconds: 1700000000 becomes 1700000000000 ms.
            if (it < 1_000_000_000_000L) it * 1000L else it
        }
        val date: Date? = when {
            epalMs != null -> Date(epalMs)
            else -> {
                // Longer patterns come first because parse may stop before the end of the text, so
                // a date-only pattern would drop a trailing time; non-lenient parsing rejects
                // month 13.
                val patterns = arrayOf(
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm",
                    "yyyy-MM-dd",
                    "yyyy/MM/dd HH:mm:ss",
                    "yyyy/MM/dd HH:mm",
                    "yyyy/MM/dd"
                )
                var parsed: Date? = null
                for (p in patterns) {
                    try {
                        val f = SimpleDateFormat(p, Locale.getDefault())
                        f.isLenient = false
                        parsed = f.parse(trimmed)
                        if (parsed != null) break
                    } catch (_: Exception) {
                    }
                }
                parsed
            }
        }
        if (date != null) {
            return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
        }
        return null
    }
}
