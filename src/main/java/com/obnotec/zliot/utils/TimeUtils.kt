/*
 * Turns backend time fields, given as numbers of seconds or milliseconds or as date-time strings,
 * into epoch milliseconds and renders them with a pattern or as relative Chinese labels. The
 * string overload of formatTime and spokenTime both parse through parseOrderTimeToMillis and treat
 * a result of zero or less as unparsed. Zone-less strings and all output use the device's default
 * time zone and locale.
 */
package com.obnotec.zliot.utils

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {
    /**
     * 将时间字段解析为毫秒时间戳后，按本机默认时区格式化展示。
     *
     * - [parseOrderTimeToMillis] 将 **10 位（秒）** 统一为毫秒，并支持常见日期字符串。
     *
     * @param timestamp 时间戳或日期字符串
     * @param pattern 输出格式
     * @return 格式化时间；为空时返回空串，无法解析时返回去空白后的原字符串
     */
    fun formatTime(
        timestamp: String?,
        pattern: String = "yyyy-MM-dd HH:mm:ss"
    ): String {
        if (timestamp.isNullOrBlank()) {
            return ""
        }
        val text = timestamp.trim()
        val millis = parseOrderTimeToMillis(text)
        // Zero or negative means unparsed, which includes negative numbers passed through
        // unchanged, so the trimmed input is shown as is.
        if (millis <= 0L) return text
        
        return try {
            val sdf = SimpleDateFormat(pattern, Locale.getDefault())
            sdf.format(Date(millis))
        } catch (e: Exception) {
            text
        }
    }

    /**
     * 10 位秒级时间戳转为毫秒，其余数字原样返回。
     */
    private fun millisFromWholeNumber(l: Long): Long {
        return when {
            // Only ten-digit values are treated as seconds, so 1700000000 becomes 1700000000000. A
            // thirteen-digit value, anything below 1000000000, and zero or negatives pass through
            // unchanged.
            l in 1_000_000_000L until 10_000_000_000L -> l * 1_000L
            else -> l
        }
    }

    /**
     * 将后端时间字段统一解析为 epoch 毫秒；无法解析则 0。
     * 支持：数字（秒/毫秒）、ISO 本地日期时间、带偏移的日期时间、`yyyy-MM-dd HH:mm:ss` 等。
     */
    fun parseOrderTimeToMillis(timeStr: String?): Long {
        if (timeStr.isNullOrBlank()) return 0L
        val text = timeStr.trim()
        // An integer string returns here without trying any date format, so a negative number
        // comes back negative rather than zero.
        text.toLongOrNull()?.let { return millisFromWholeNumber(it) }
        // Decimal strings such as 1700000000.5 are truncated to 1700000000 and then scaled to
        // 1700000000000. Non-finite, zero, negative or below-one values fall through to date
        // parsing.
        text.toDoubleOrNull()?.let { d ->
            if (d.isFinite() && d > 0) {
                val l = d.toLong()
                if (l > 0) {
                    return millisFromWholeNumber(l)
                }
            }
        }
        return parseFlexibleDateStringToMillis(text) ?: 0L
    }

    private fun parseFlexibleDateStringToMillis(text: String): Long? {
        try {
            // Offset-free strings are read in the device's default zone.
            return LocalDateTime.parse(text, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                .atZone(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()
        } catch (_: Exception) {
        }
        try {
            // Strings carrying an offset or Z are converted with that offset, not the device zone.
            return OffsetDateTime.parse(text).toInstant().toEpochMilli()
        } catch (_: Exception) {
        }
        val patterns = listOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss.SSS"
        )
        for (p in patterns) {
            try {
                // DateFormat.parse needs only the start of the text to match, so trailing
                // fractions or extra characters are ignored. A failing pattern throws and the next
                // one is tried.
                SimpleDateFormat(p, Locale.getDefault()).parse(text)?.let { return it.time }
            } catch (_: Exception) {
            }
        }
        return null
    }
    
    /**
     * 格式化时间戳
     * @param timestamp 时间戳（毫秒）
     * @param pattern 格式（默认"yyyy-MM-dd HH:mm:ss"）
     * @return 格式化后的时间字符串
     */
    fun formatTime(timestamp: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        // No range check is made here: any long, including a seconds value, is formatted as
        // milliseconds, and only a bad pattern gives an empty string.
        return try {
            val sdf = SimpleDateFormat(pattern, Locale.getDefault())
            sdf.format(Date(timestamp))
        } catch (e: Exception) {
            ""
        }
    }
    
    /**
     * 将时间转为口语化展示
     * - 同年同月：今天 / 昨天 / 前天 HH:mm；一周内：周X HH:mm；更早：yyyy-MM-dd HH:mm
     * - 跨月：按相差小时数与当前小时判断昨天 / 前天，否则 yyyy-MM-dd HH:mm
     */
    fun spokenTime(timeStr: String?): String {
        if (timeStr.isNullOrEmpty()) return ""

        return try {
            val text = timeStr.trim()
            val date = parseOrderTimeToMillis(text)
                .takeIf { it > 0L }
                ?.let { Date(it) }
                ?: run {
                // This is the fallback for text that parseOrderTimeToMillis could not read. Dashes
                // become slashes so both separator styles match one pattern, and a ParseException
                // is caught below and yields an empty string.
                val normalized = text.replace('-', '/')
                SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).parse(normalized)
            } ?: return ""
            val cal = Calendar.getInstance()
            cal.time = date
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH) + 1
            val day = cal.get(Calendar.DAY_OF_MONTH)
            val dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)
            
            val hour = cal.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0')
            val minute = cal.get(Calendar.MINUTE).toString().padStart(2, '0')
            val timeText = "$hour:$minute"
            
            // 获取当前日期信息
            val now = Date()
            val currentCal = Calendar.getInstance()
            currentCal.time = now
            val currentYear = currentCal.get(Calendar.YEAR)
            val currentMonth = currentCal.get(Calendar.MONTH) + 1
            val currentDay = currentCal.get(Calendar.DAY_OF_MONTH)
            
            // 获取星期几（0=周日，1=周一，...，6=周六）
            val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
            
            // Within the same month the label comes from the difference in day of month. For
            // example, now on the 15th and a message on the 10th gives 5, so the weekday name is
            // shown, while 7 or more falls back to the full date.
            if (currentYear == year && currentMonth == month) {
                // 同年同月：按日期差判断
                val dayDiff = currentDay - day
                when {
                    dayDiff == 0 -> "今天 $timeText"
                    dayDiff == 1 -> "昨天 $timeText"
                    dayDiff == 2 -> "前天 $timeText"
                    // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
                    // subtracting one indexes weekDays.
                    dayDiff < 7 -> "${weekDays[dayOfWeek - 1]} $timeText"
                    else -> formatSpokenFullTime(year, month, day, hour, minute)
                }
            } else {
                // 跨月：按相差小时数判断
                val timeDiff = now.time - date.time
                val hoursDiff = timeDiff / (1000 * 60 * 60)
                when {
                    hoursDiff < 24 -> {
                        "昨天 $timeText"
                    }
                    hoursDiff < 48 -> {
                        // Between 24 and 48 hours back, a current time of day at or past the message
                        // time means the previous calendar day. For example, now 08:00 and a message at
                        // 20:00 gives "前天".
                        if (currentCal.get(Calendar.HOUR_OF_DAY) * 60 + currentCal.get(Calendar.MINUTE) >= hour.toInt() * 60 + minute.toInt()) {
                            "昨天 $timeText"
                        } else {
                            "前天 $timeText"
                        }
                    }
                    // Between 48 and 72 hours back, a current time of day at or past the message
                    // time means two calendar days back; otherwise it is three, shown as the full
                    // date. For example, now 08:00 and a message at 20:00 sixty hours earlier
                    // gives the full date.
                    hoursDiff < 72 -> {
                        val currentHour = currentCal.get(Calendar.HOUR_OF_DAY)
                        val messageHour = hour.toInt()
                        
                        if (currentHour * 60 + currentCal.get(Calendar.MINUTE) >= messageHour * 60 + minute.toInt()) {
                            "前天 $timeText"
                        } else {
                            formatSpokenFullTime(year, month, day, hour, minute)
                        }
                    }
                    // 更早 -> 年-月-日 时:分
                    else -> {
                        formatSpokenFullTime(year, month, day, hour, minute)
                    }
                }
            }
        } catch (e: Exception) {
            ""
        }
    }

    private fun formatSpokenFullTime(year: Int, month: Int, day: Int, hour: String, minute: String): String {
        return "${year}-${month.toString().padStart(2, '0')}-${day.toString().padStart(2, '0')} $hour:$minute"
    }

}
