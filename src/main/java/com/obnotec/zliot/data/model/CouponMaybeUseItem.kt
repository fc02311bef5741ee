/*
 * A coupon entry parsed by Gson that holds server fields plus two mutable flags, disabled and
 * checkedState, which can be changed on the parsed object.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class CouponMaybeUseItem(
    val id: Long? = null,
    val couponId: Long? = null,
    val couponCode: String? = null,
    val couponMoney: Double = 0.0,
    val discontValue: Double = 0.0,
    val couponName: String? = null,
    val couponContent: String? = null,
    @SerializedName(value = "invaildTime", alternate = ["invalidTime"])
    val invaildTime: String? = null,
    val useCouponTimeIndex: Int = 1,
    val useCouponTime: String? = null,
    val useCouponTimeDesc: String? = null,
    val effectiveType: Int = 0,
    val effectiveReceiveDays: Int = 0,
    @SerializedName(value = "invaildIndex", alternate = ["invalidIndex"])
    val invaildIndex: Int = 0,
    val mark: String? = null,
    val productMode: String? = null,
    val iccids: String? = null,
    var disabled: Boolean = true,
    var checkedState: Boolean = false,
)
