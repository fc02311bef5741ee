package com.obnotec.zliot.ui.payment

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 券时间解析：毫秒 / 秒 / 日期字符串；
 * 失效时间按**包含结束日**处理，对比时使用解析时刻加一天的**排他**上界。
 */
object PaymentCouponTimeParse {

    private const val MS_PER_DAY = 86_400_000L

    /**
     * 失效时刻加一天作为排他上界（结束日当天仍可用）。
     * @return 失效上界时间戳（毫秒）；无法解析时返回 0。
     */
    fun invaildEndTimeExclusiveUniStyle(invaildTime: String?): Long {
        // Returning 0 for an unparseable value makes every now < end check fail.
        val base = parseFlexibleToMillis(invaildTime) ?: return 0L
        return base + MS_PER_DAY
    }

    /**
     * 生效时间戳；无法解析时返回 0。
     */
    fun useCouponStartMillis(useCouponTime: String?): Long {
        return parseFlexibleToMillis(useCouponTime, keepTimeOfDay = true) ?: 0L
    }

    /**
     * 弱解析：
     * - 纯数字：毫秒级字符串 / 秒（10 位）/ 大整数按 ms；
     * - 其它：尝试常见 [java.text.SimpleDateFormat] 模式。
     */
    private fun parseFlexibleToMillis(raw: String?, keepTimeOfDay: Boolean = false): Long? {
        if (raw.isNullOrBlank()) return null
        val s = raw.trim()
        if (s.all { it.isDigit() }) {
            val n = s.toLongOrNull() ?: return null
            return when {
                // Values above 10_000_000_000 stay as milliseconds and smaller ones are taken as
                // seconds, so 1_500_000_000 becomes 1_500_000_000_000.
                n > 1_000_000_000_000L -> n
                n > 10_000_000_000L -> n
                n > 1_000_000_000L -> n * 1000L
                else -> n * 1000L
            }
        }
        val patterns = listOf(
            "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
        ).let { if (keepTimeOfDay) it.reversed() else it }
        val locale = Locale.getDefault()
        // Pattern order matters because parse(String) accepts a leading match. A dash date-time
        // end time is taken by the date-only pattern, so its whole end day counts; a start time
        // tries the date-time patterns first and keeps its time of day. Parsing uses the default
        // time zone.
        for (p in patterns) {
            try {
                val fmt = SimpleDateFormat(p, locale)
                val d = fmt.parse(s) ?: continue
                return d.time
            } catch (_: Exception) {
            }
        }
        return null
    }
}
