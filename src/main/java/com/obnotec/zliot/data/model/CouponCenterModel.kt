/*
 * Decides whether a coupon's validity is a fixed period (index 1) or a number of days after
 * claiming (index 2), and renders it as Chinese text. resolveCouponCenterRuleTimeIndex picks the
 * index, buildCouponCenterActivityTimeBody switches on it, and the format helpers trim the raw
 * fields. Short digit strings count as day counts, while dates and values of 10 or more digits go
 * through TimeUtils.formatTime as yyyy-MM-dd.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.utils.TimeUtils

fun resolveCouponCenterRuleTimeIndex(
    useCouponTimeIndex: Int,
    effectiveType: Int,
    invaildIndex: Int,
    effectiveReceiveDays: Int,
    useCouponTime: String?,
    invalidTime: String?
): Int {
    val start = useCouponTime?.trim().orEmpty()
    val end = invalidTime?.trim().orEmpty()
    // Field content is checked before any server index. An empty string passes the numeric test,
    // so a null or blank start and end also return 2 here.
    if (isCouponCenterDaysNumeric(start) && isCouponCenterDaysNumeric(end)) {
        return 2
    }
    // A positive day count together with a numeric start wins even when end holds a date.
    if (effectiveReceiveDays > 0 && isCouponCenterDaysNumeric(start)) {
        return 2
    }
    // Otherwise the first positive value among useCouponTimeIndex, effectiveType and invaildIndex
    // is used; for example, 0, 1, 2 gives 1.
    return when {
        useCouponTimeIndex > 0 -> useCouponTimeIndex
        effectiveType > 0 -> effectiveType
        invaildIndex > 0 -> invaildIndex
        effectiveReceiveDays > 0 -> 2
        isCouponCenterDaysNumeric(start) -> 2
        start.isNotEmpty() || end.isNotEmpty() -> 1
        else -> 0
    }
}

fun buildCouponCenterActivityTimeBody(
    timeIndex: Int,
    couponUseState: Int,
    useCouponTime: String?,
    invalidTime: String?,
    effectiveReceiveDays: Int
): String {
    return when (timeIndex) {
        // Only state 999 reformats dates. Other states join the raw strings, so start "X" with no
        // end gives "X至".
        1 -> if (couponUseState == 999) {
            formatCouponCenterRuleTimeRange(useCouponTime, invalidTime)
        } else {
            val a = useCouponTime.orEmpty()
            val b = invalidTime.orEmpty()
            when {
                a.isEmpty() && b.isEmpty() -> ""
                else -> "${a}至$b"
            }
        }
        // A positive effectiveReceiveDays takes precedence over the start field; days 0 with start
        // " 7 " gives "领取后7天有效".
        2 -> formatCouponCenterRuleDaysField(useCouponTime, effectiveReceiveDays)
            .takeIf { it.isNotEmpty() }
            ?.let { d -> "领取后${d}天有效" }
            ?: ""
        else -> {
            // Any other index shows only the formatted invalidTime, and only for state 999.
            if (couponUseState == 999) {
                formatCouponCenterRuleTimeField(invalidTime)
            } else {
                ""
            }
        }
    }
}

/**
 * Empty input passes, because all is true when there are no characters; "365" passes, while a
 * 10-digit value fails.
 */
fun isCouponCenterDaysNumeric(raw: String): Boolean =
    raw.all { it.isDigit() } && raw.length < 10

fun looksLikeCouponCenterDateOrTimestamp(raw: String): Boolean {
    if (raw.contains("-") || raw.contains("/") || raw.contains(":")) return true
    if (raw.any { !it.isDigit() }) return true
    return raw.length >= 10
}

fun formatCouponCenterRuleTimeField(raw: String?): String {
    if (raw.isNullOrBlank()) return ""
    val t = raw.trim()
    if (isCouponCenterDaysNumeric(t)) return t
    if (!looksLikeCouponCenterDateOrTimestamp(t)) return t
    val formatted = TimeUtils.formatTime(t, "yyyy-MM-dd")
    return formatted.ifEmpty { t }
}

fun formatCouponCenterRuleDaysField(useCouponTime: String?, effectiveReceiveDays: Int = 0): String {
    if (effectiveReceiveDays > 0) return effectiveReceiveDays.toString()
    val raw = useCouponTime
    if (raw.isNullOrBlank()) return ""
    val t = raw.trim()
    if (isCouponCenterDaysNumeric(t)) return t
    return t
}

fun formatCouponCenterRuleTimeRange(start: String?, end: String?): String {
    val s0 = start?.trim().orEmpty()
    val e0 = end?.trim().orEmpty()
    // Two day counts, blanks included, produce no range at all.
    if (isCouponCenterDaysNumeric(s0) && isCouponCenterDaysNumeric(e0)) return ""
    val a = formatCouponCenterRuleTimeField(start)
    val b = formatCouponCenterRuleTimeField(end)
    return when {
        a.isNotEmpty() && b.isNotEmpty() -> "${a}至$b"
        a.isNotEmpty() -> a
        b.isNotEmpty() -> b
        else -> ""
    }
}
