/*
 * Picks one SIM card's values by the active card number (1 to 3) and formats traffic figures for
 * display. When the index is out of range, the selectors fall back either to card 1 or to a fixed
 * default. The formatting helpers round to two decimals with Locale.US, so the separator is always
 * a dot, and they turn negative values into zero.
 */
package com.obnotec.zliot.utils

import java.util.Locale

object DeviceUtils{

    fun min0(value: Int): Int = if (value > 0) value else 0

    fun min0(value: Double): Double = if (value > 0) value else 0.0

    /**
     * Any activeCard other than 2 or 3, including 0, returns iccid1. The other selectors return a
     * fixed default instead.
     */
    fun getIccid(activeCard: Int, iccid1: String?, iccid2: String?, iccid3: String? = null): String? {
        return when (activeCard) {
            2 -> iccid2
            3 -> iccid3
            else -> iccid1
        }
    }

    fun getRealnameState(activeCard: Int, iccid1RealnameState: Int, iccid2RealnameState: Int, iccid3RealnameState: Int = 0): Int {
        return when (activeCard) {
            1 -> iccid1RealnameState
            2 -> iccid2RealnameState
            3 -> iccid3RealnameState
            else -> 0
        }
    }

    /**
     * An out-of-range card index yields type 1, whereas the realname and carrier selectors yield
     * 0.
     */
    fun getCardType(activeCard: Int, iccid1Type: Int, iccid2Type: Int, iccid3Type: Int = 1): Int {
        return when (activeCard) {
            1 -> iccid1Type
            2 -> iccid2Type
            3 -> iccid3Type
            else -> 1
        }
    }

    fun getCarrier(activeCard: Int, iccid1Carrier: Int, iccid2Carrier: Int, iccid3Carrier: Int = 0): Int {
        return when (activeCard) {
            1 -> iccid1Carrier
            2 -> iccid2Carrier
            3 -> iccid3Carrier
            else -> 0
        }
    }

    /**
     * A card counts as present when its display string is non-empty. If cards 1 and 2 both exist,
     * card 3 must also be real-named only when it is present. If exactly one of cards 1 and 2
     * exists, card 3 is ignored. Card 3 decides alone only when neither of the others exists, and
     * no cards at all gives false.
     */
    fun isAllRealName(iccid1Show: String?, iccid2Show: String?, iccid3Show: String? = null,
                      iccid1RealnameState: Int,
                      iccid2RealnameState: Int,
                      iccid3RealnameState: Int = 0): Boolean {
        val hasCard1 = !iccid1Show.isNullOrEmpty()
        val hasCard2 = !iccid2Show.isNullOrEmpty()
        val hasCard3 = !iccid3Show.isNullOrEmpty()

        return when {
            hasCard1 && hasCard2 -> {
                if (hasCard3) {
                    iccid1RealnameState == 1 && iccid2RealnameState == 1 && iccid3RealnameState == 1
                } else {
                    iccid1RealnameState == 1 && iccid2RealnameState == 1
                }
            }
            hasCard1 && !hasCard2 -> iccid1RealnameState == 1
            !hasCard1 && hasCard2 -> iccid2RealnameState == 1
            hasCard3 -> iccid3RealnameState == 1
            else -> false
        }
    }

    /**
     * A multiple of 0 only rounds the value. Any other multiple divides by multiple × 1024 first.
     * For example, 2048.0 with multiple 1 gives 2.0, and 1536.0 with multiple 2 gives 0.75.
     */
    fun unitConversion(value: Double, multiple: Int = 1): Double {
        if (value == 0.0) return 0.0
        return if (multiple == 0) {
            String.format(Locale.US, "%.2f", value).toDouble()
        } else {
            String.format(Locale.US, "%.2f", value / (multiple * 1024)).toDouble()
        }
    }

    /**
     * 数值展示：先保留两位小数，再去掉无效小数位。
     */
    fun formatUniDisplayNumber(value: Double): String {
        if (value <= 0) return "0"
        // Double.toString of the rounded value has no trailing zeros except a single ".0". So 3.10
        // becomes "3.1" and then stays "3.1", while 5.00 becomes "5.0" and is trimmed to "5".
        var s = String.format(Locale.US, "%.2f", value).toDouble().toString()
        if (s.contains('.')) {
            s = s.trimEnd('0').trimEnd('.')
        }
        return s
    }

    fun formatRemainFlowGb(iccidRemainingtraffic: Double): String {
        // The input is divided by 1024, rounded to two places, and clamped at zero before
        // trimming. For example, 1536.0 gives "1.5".
        return formatUniDisplayNumber(min0(unitConversion(iccidRemainingtraffic, 1)))
    }

    /**
     * 剩余比例百分比：保留两位小数，并限制在 0-100。
     */
    fun calculateRemainRatioPercent(remaining: Double, total: Double): Double {
        // A zero or negative total gives 0. Otherwise, for example, 30 of 120 gives 25.0, and 150
        // of 100 is capped at 100.0.
        if (total <= 0) return 0.0
        val ratio = remaining / total
        val percent = ratio * 100
        val formatted = unitConversion(percent, 0)
        return min0(formatted).coerceIn(0.0, 100.0)
    }

    /**
     * 兼容旧接口：返回比例整数部分（0-100）。新代码请改用 [calculateRemainRatioPercent]。
     */
    @Deprecated("Use calculateRemainRatioPercent for uni-aligned formatting")
    fun calculateRemainRatio(remaining: Double, total: Double): Int =
        calculateRemainRatioPercent(remaining, total).toInt()
}
