package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

/**
 * 助力金优惠券项
 * 用于 BenefitsGearItem.welfareCouponList
 */
data class BenefitsCouponItem(
    /** 优惠券金额 */
    @SerializedName("couponMoney")      val couponMoney  : String? = null,
    /** 优惠券描述 */
    @SerializedName("couponContent")    val couponContent: String? = null,
)
