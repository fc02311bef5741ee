/*
 * Holds one coupon as parsed by Gson and resolves display values from overlapping fields, each
 * resolver falling through to the next field when one is missing or blank.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class CouponInfo(
    val id: Long = 0,
    val couponName: String? = null,
    val couponType: Int = 0,
    val discountAmount: Double = 0.0,
    val minOrderAmount: Double = 0.0,
    val startTime: String? = null,
    val endTime: String? = null,
    val status: Int = 0,
    val scopeDesc: String? = null,
    val couponId: Long = 0,
    val faceValue: Double = 0.0,
    val couponDesc: String? = null,
    /** 抵扣金额（优先于 discountAmount） */
    @SerializedName("couponMoney") val couponMoney: Double? = null,
    /** 券文案（优先于 couponName） */
    @SerializedName("couponContent") val couponContent: String? = null,
    @SerializedName("useCouponTime") val useCouponTime: String? = null
) {
    /**
     * A non-null couponMoney wins even when it is 0. Otherwise a positive discountAmount is used,
     * else faceValue; for example, null, 0 and 5 resolve to 5.
     */
    fun resolveCouponMoney(): Double = couponMoney
        ?: discountAmount.takeIf { it > 0 }
        ?: faceValue

    fun resolveCouponContent(): String {
        val fromApi = couponContent?.trim().orEmpty()
        if (fromApi.isNotEmpty()) return fromApi
        val name = couponName?.trim().orEmpty()
        if (name.isNotEmpty()) return name
        // Only reached when both texts are blank; a positive minOrderAmount selects the threshold
        // wording, otherwise the no-threshold wording.
        val money = formatCouponMoneyDisplay(resolveCouponMoney())
        return if (minOrderAmount > 0) {
            "满${formatCouponMoneyDisplay(minOrderAmount)}减${money}元"
        } else {
            "无门槛减${money}元"
        }
    }

    fun resolveUseCouponTimeText(): String {
        val useTime = useCouponTime?.trim().orEmpty()
        if (useTime.isNotEmpty()) return useTime
        val end = endTime?.trim().orEmpty()
        if (end.isNotEmpty()) return "有效期至: $end"
        // Empty when both useCouponTime and endTime are blank.
        return ""
    }

    /** 领券中心领取接口使用的 couponId，缺省时退回 id */
    fun resolveVoucherCenterCouponId(): String? =
        when {
            // Zero or negative ids count as absent.
            couponId > 0 -> couponId.toString()
            id > 0 -> id.toString()
            else -> null
        }
}
