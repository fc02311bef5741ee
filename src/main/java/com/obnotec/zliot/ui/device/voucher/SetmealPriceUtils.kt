package com.obnotec.zliot.ui.device.voucher

import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.utils.PriceUtils
import java.math.BigDecimal
import java.math.RoundingMode

object SetmealPriceUtils {

    /** Returns the display price and whether it is shown per month. */
    fun calculatePrice(item: SetmealItem): Pair<String, Boolean> =
        Pair(formatShowPrice(item), shouldShowPriceUnit(item))

    fun calculatePriceText(item: SetmealItem): String {
        return formatShowPrice(item) + if (shouldShowPriceUnit(item)) "元/月" else "元"
    }

    /** Rounds to one decimal (half up); a zero or non-finite result becomes 0.01. */
    fun formatShowPriceOneDecimal(price: Double): String =
        if (!price.isFinite()) {
            "0.01"
        } else {
            // BigDecimal.valueOf goes through Double.toString, so 2.25 rounds half up to 2.3
            // instead of following its binary value. A result that rounds to zero (0.04, or -0.04
            // giving -0.0) is raised to 0.01.
            PriceUtils.formatPrice(BigDecimal.valueOf(price).setScale(1, RoundingMode.HALF_UP).toDouble().let { v ->
                if (v == 0.0) 0.01 else v
            })
        }

    /** Plain number string without rounding; zero or non-finite becomes 0.01. */
    private fun formatShowPriceRaw(price: Double): String {
        // No rounding happens here, unlike the one-decimal path; the value is only normalised.
        val normalized = if (!price.isFinite() || price == 0.0) 0.01 else price
        return formatVueNumber(normalized)
    }

    /** Total price of a package row; non-finite becomes "0". */
    fun formatSetmealTotalPrice(price: Double): String =
        if (!price.isFinite()) "0" else formatVueNumber(price)

    /**
     * Null and exactly 0.0 both count as "no average price".
     */
    private fun isTruthyAvgPrice(avgPrice: Double?): Boolean = avgPrice != null && avgPrice != 0.0

    /**
     * Drops trailing zeros: 10.50 gives "10.5", and 100.0 gives "100" rather than "1E+2".
     */
    private fun formatVueNumber(value: Double): String =
        BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()

    /**
     * Type 1 shows a monthly price when the duration is a whole multiple of 30 days above 30;
     * otherwise a non-zero avgPrice wins, then type 2 (per unit) and type 3 (per month of years).
     */
    fun formatShowPrice(item: SetmealItem): String {
        if (item.type == 1) {
            // 30 days itself falls through to the raw total; only 60, 90, ... become monthly.
            return if (item.timeValue > 30 && item.timeValue % 30 == 0) {
                // The division is exact because of the modulo check. For example, 90 days at 29.9
                // gives 29.9 / 3 = 9.966..., which rounds to 10.0.
                formatShowPriceOneDecimal(item.price / (item.timeValue / 30))
            } else {
                formatShowPriceRaw(item.price)
            }
        }
        // Type 1 never reaches this line, so its avgPrice is ignored. The !! is covered by the
        // null check just above.
        if (isTruthyAvgPrice(item.avgPrice)) return formatShowPriceOneDecimal(item.avgPrice!!)
        return when (item.type) {
            // A timeValue of 0 yields Infinity or NaN, which formatShowPriceOneDecimal turns into
            // "0.01".
            2 -> formatShowPriceOneDecimal(item.price / item.timeValue.toDouble())
            // timeValue is in years here: 120 over 1 year gives 120 / 1 / 12 = 10.0 per month.
            3 -> formatShowPriceOneDecimal(item.price / item.timeValue.toDouble() / 12)
            else -> formatShowPriceRaw(item.price)
        }
    }

    fun shouldShowPriceUnit(item: SetmealItem): Boolean {
        // These conditions must mirror the branches of formatShowPrice, so the "/月" unit only
        // appears with a per-month number.
        if (item.type == 1) return item.timeValue > 30 && item.timeValue % 30 == 0
        return isTruthyAvgPrice(item.avgPrice) || item.type == 2 || item.type == 3
    }

    fun formatPrice(price: Double): String = PriceUtils.formatPrice(price)

    fun formatPriceWithMinValue(price: Double): String = PriceUtils.formatPriceWithMinValue(price)

    fun formatPriceWithPrecision(price: Double): String =
        PriceUtils.formatPriceWithPrecision(price)

    /** Sets nowTime to the baseline for items that have a limited-time offer. */
    fun initLimitedTimeNowTime(item: SetmealItem, baselineMs: Long = System.currentTimeMillis()) {
        // A null, zero or negative offer end leaves nowTime unchanged.
        if ((item.limitedTimeOffer ?: 0L) > 0L) item.nowTime = baselineMs
    }

    fun initLimitedTimeNowTime(items: Iterable<SetmealItem>?, baselineMs: Long = System.currentTimeMillis()) {
        items?.forEach { initLimitedTimeNowTime(it, baselineMs) }
    }

    fun initPackageListNowTime(item: SetmealItem, baselineMs: Long = System.currentTimeMillis()) {
        item.nowTime = baselineMs
    }

    fun initPackageListNowTime(items: Iterable<SetmealItem>?, baselineMs: Long = System.currentTimeMillis()) {
        items?.forEach { initPackageListNowTime(it, baselineMs) }
    }

    /** Initializes nowTime only when it has not been set yet. */
    fun initLimitedTimeNowTimeIfAbsent(
        item: SetmealItem,
        baselineMs: Long = System.currentTimeMillis(),
    ) {
        // Keeps a nowTime that is already being ticked from being reset to the baseline.
        if (item.nowTime == null) initLimitedTimeNowTime(item, baselineMs)
    }

    fun initLimitedTimeNowTimeIfAbsent(
        items: Iterable<SetmealItem>?,
        baselineMs: Long = System.currentTimeMillis(),
    ) {
        items?.forEach { initLimitedTimeNowTimeIfAbsent(it, baselineMs) }
    }

    /**
     * Advances nowTime by 1000ms while the offer has not ended; returns whether it advanced.
     */
    fun tickLimitedTimeNowTime(item: SetmealItem): Boolean {
        val cur = item.nowTime ?: return false
        val end = item.limitedTimeOffer ?: return false
        // nowTime can pass end by up to 999 ms on the last step. After that, every call returns
        // false.
        if (cur < end) {
            item.nowTime = cur + 1000L
            return true
        }
        return false
    }

    /**
     * True when the offer has a positive end not yet passed and its start (if any) has been reached.
     */
    fun shouldShowSetmealGroupCountdown(item: SetmealItem): Boolean {
        val now = item.nowTime ?: return false
        val end = item.limitedTimeOffer ?: return false
        val start = item.limitedTimeStart ?: 0L
        // An end equal to now still passes here, while hasLimitedOffer requires end to be strictly
        // later.
        if (end <= 0L || end < now) return false
        // A start of 0 or null means no start restriction.
        if (start != 0L && now < start) return false
        return true
    }

    /**
     * Formats remaining time as "HH:MM:SS" or "N天HH:MM:SS", or "HH时MM分SS秒" style when spoken;
     * null when nothing remains.
     */
    fun formatCountdownFromRemainingMs(remainingMs: Long, showSpokenTime: Boolean = false): String? {
        if (remainingMs <= 0L) return null
        // Sub-second remainders are truncated: 999 ms gives "00:00:00" rather than null.
        val totalSec = remainingMs / 1000

        // For example, 90061000 ms is 90061 s, which is 1 day, 1 h, 1 min and 1 s: "1天01:01:01".
        val days = totalSec / 86400L
        var rem = totalSec % 86400L
        val hours = (rem / 3600L).toInt()
        rem %= 3600L
        val minutes = (rem / 60L).toInt()
        val seconds = (rem % 60L).toInt()

        val hh = hours.toString().padStart(2, '0')
        val mm = minutes.toString().padStart(2, '0')
        val ss = seconds.toString().padStart(2, '0')

        return if (showSpokenTime) {
            if (days > 0) "${days}天${hh}时${mm}分${ss}秒" else "${hh}时${mm}分${ss}秒"
        } else {
            if (days > 0) "${days}天${hh}:${mm}:${ss}" else "${hh}:${mm}:${ss}"
        }
    }

    /**
     * Countdown from the item's nowTime (or the current time) to its limitedTimeOffer.
     */
    fun formatCountdown(item: SetmealItem): String? {
        val endMs = item.limitedTimeOffer ?: return null
        // Without a ticked nowTime, the wall clock is used.
        val nowMs = item.nowTime ?: System.currentTimeMillis()
        return formatCountdown(endMs, nowMs)
    }

    /**
     * Countdown between an end timestamp and "now", both epoch ms.
     *
     * @return e.g. "05:32:10" or "1天05:32:10", or null if expired.
     */
    fun formatCountdown(endTime: Long, nowTime: Long = System.currentTimeMillis()): String? {
        val remainingMs = endTime - nowTime
        return formatCountdownFromRemainingMs(remainingMs, showSpokenTime = false)
    }

    /** Remaining time in "天/时/分/秒" style. */
    fun formatCountdownSpoken(endTime: Long, nowTime: Long = System.currentTimeMillis()): String? {
        val remainingMs = endTime - nowTime
        return formatCountdownFromRemainingMs(remainingMs, showSpokenTime = true)
    }

    fun formatCountdownSpoken(rule: SetmealDetailRule): String {
        // Returns "" instead of null, both when there is no end and when time has run out.
        val endMs = rule.limitedTimeOffer ?: return ""
        val now = rule.nowTime ?: System.currentTimeMillis()
        return formatCountdownSpoken(endMs, now) ?: ""
    }

    fun formatLimitedTimeDiscount(discount: Double?): String =
        PriceUtils.formatPrice(discount ?: 0.0)

    /** "x折" for a positive discount, otherwise empty. */
    fun formatDiscountFold(discount: Double?): String {
        // Null, zero and negative discounts all produce no text.
        if (discount == null || discount <= 0.0) return ""
        return "${PriceUtils.formatPrice(discount)}折"
    }

    /**
     * renewalRemark (falling back to cornerMark) when quick payment is on and the user has not signed
     * renewal; otherwise cornerMark.
     */
    fun getTopCenterBubbleText(item: SetmealItem): String? {
        val renewal = item.userRenewalVo
        // A null renewal makes switchOn false, so cornerMark is returned.
        val switchOn = renewal?.lianlianQuickPaymentSwitch == 1
        val notSigned = renewal?.hasUserRenewalSign != 1
        return if (switchOn && notSigned) item.renewalRemark ?: item.cornerMark else item.cornerMark
    }

    /** True while a positive limited-time discount is within its start and end window. */
    fun hasLimitedOffer(item: SetmealItem): Boolean {
        val nowTime = item.nowTime ?: System.currentTimeMillis()
        val lim = item.limitedTimeDiscount
        val end = item.limitedTimeOffer
        val start = item.limitedTimeStart
        // A null start counts as already started.
        return item.hasBuyRule &&
            lim != null && lim > 0.0 &&
            end != null && end > nowTime &&
            (start == null || nowTime >= start)
    }

    /**
     * The bottom mark gives way while a limited offer is active.
     */
    fun shouldShowBottomMark(item: SetmealItem): Boolean =
        !item.bottomMark.isNullOrEmpty() && !hasLimitedOffer(item)
}
