package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Coupon data model shown in popups
 */
data class PopupCoupon(
    val id: String? = null,
    val couponType: Int = 0,
    val couponContent: String? = null,
    val couponMoney: Double = 0.0,
    val couponUseState: Int = 1,
    val iccid: String? = null,
    @SerializedName(value = "invalidTime", alternate = ["invaildTime"])
    val invalidTime: String? = null,
    val couponName: String? = null,
    val couponCode: String? = null, // 优惠券码
    val couponCodeState: Int = 0,
) : Serializable {
    /**
     * Trimmed invalid time, or "-" when it is missing or blank.
     */
    fun invalidTimeDisplayLikeUni(): String = invalidTime?.trim()?.takeIf { it.isNotEmpty() } ?: "-"
}
