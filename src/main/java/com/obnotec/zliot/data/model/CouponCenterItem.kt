/*
 * Gson-mapped coupon-center entry that turns raw server fields into button text, a list key and an
 * activity-time line. The misspelled and correct JSON keys for the invalid time and invalid index
 * each fill one field through alternate names. getActivityTimeDesc calls resolvedRuleTimeIndex,
 * which passes these fields to resolveCouponCenterRuleTimeIndex, and then hands the chosen index
 * to buildCouponCenterActivityTimeBody.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

/** 券中心条目；couponUseState：1 立即领取 2 已领取 3 券已领完 999 去使用 */
data class CouponCenterItem(
    val id: Long = 0,
    val couponMoney: Double = 0.0,
    val couponContent: String? = null,
    val couponUseState: Int = 1,
    val couponName: String? = null,
    val couponCode: String? = null,
    val couponCodeState: Int = 0,
    val useCouponTimeDesc: String? = null,
    val useCouponTime: String? = null,
    @SerializedName(value = "invaildTime", alternate = ["invalidTime"])
    val invalidTime: String? = null,
    val useCouponTimeIndex: Int = 0,
    val effectiveReceiveDays: Int = 0,
    /** 接口 effectiveType：1 固定时间段 2 领取后天数（与 invaildIndex 等价） */
    val effectiveType: Int = 0,
    @SerializedName(value = "invaildIndex", alternate = ["invalidIndex"])
    val invaildIndex: Int = 0,
    val timesLimit: Int = 0,
    val mark: String? = null,
    val couponId: Long = 0,
    val couponLimitType: Int = 0,
    /** 接口字段 couponState */
    val couponState: Int = 0
) {

    /**
     * 使用时间字段与 [useCouponTimeIndex] 可能不一致，需推断规则时间选项。
     * 仅天数字符串（如 365，<10 位数字）判为领取后天数 → 选项 2；
     * 否则依次取 useCouponTimeIndex / effectiveType / invaildIndex，
     * 均为 0 时再按 effectiveReceiveDays 与时间字段推断（有时间字段 → 选项 1）。
     */
    fun resolvedRuleTimeIndex(): Int =
        resolveCouponCenterRuleTimeIndex(
            useCouponTimeIndex = useCouponTimeIndex,
            effectiveType = effectiveType,
            invaildIndex = invaildIndex,
            effectiveReceiveDays = effectiveReceiveDays,
            useCouponTime = useCouponTime,
            invalidTime = invalidTime
        )

    /**
     * Any state other than 1, 2, 3 and 999 shows the same label as state 1, so the button never
     * has empty text.
     */
    val buttonText: String
        get() {
            return when (couponUseState) {
                1 -> "立即领取"
                2 -> "已领取"
                3 -> "券已领完"
                999 -> "去使用"
                else -> "立即领取"
            }
        }

    /** couponId 大于 0 时用 couponId，否则用 id */
    fun resolvedVoucherCenterCouponId(): String =
        if (couponId > 0L) couponId.toString() else id.toString()

    /** 列表稳定 key：依次取 id、couponId、couponCode 哈希、金额哈希 */
    fun listItemKey(): Long = when {
        // A value of 0 counts as missing: id 0 with couponId 42 gives key 42, and with both ids 0
        // and couponCode "AB" the key is that string's hash.
        id != 0L -> id
        couponId != 0L -> couponId
        !couponCode.isNullOrBlank() -> couponCode.hashCode().toLong()
        else -> couponMoney.hashCode().toLong()
    }

    fun couponMoneyDisplayString(): String =
        formatCouponMoneyDisplay(couponMoney)

    // 优先返回去空白后的 couponContent，为空时取 couponName
    fun displayCouponContent(): String =
        couponContent?.trim().takeUnless { it.isNullOrEmpty() } ?: couponName?.trim().orEmpty()
    
    // 活动时间格式化逻辑
    fun getActivityTimeDesc(): String {
        // State 999 skips the rule index and shows useCouponTimeDesc as sent, and a blank
        // description returns an empty string instead of a bare prefix.
        if (couponUseState == 999) {
            val sub =
                useCouponTimeDesc?.trim().orEmpty()
            if (sub.isEmpty()) return ""
            return "活动时间：$sub"
        }
        // For other states the body comes from the resolved index; for example, index 2 with
        // effectiveReceiveDays 30 yields "活动时间：领取后30天有效".
        val body =
            buildCouponCenterActivityTimeBody(
                resolvedRuleTimeIndex(),
                couponUseState,
                useCouponTime,
                invalidTime,
                effectiveReceiveDays
            )
        // An empty body gives an empty result, so callers can treat the line as absent.
        if (body.isEmpty()) return ""
        return "活动时间：$body"
    }
}
