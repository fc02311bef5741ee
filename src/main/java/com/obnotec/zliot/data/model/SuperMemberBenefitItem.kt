package com.obnotec.zliot.data.model

/**
 * 超级会员福利项
 */
data class SuperMemberBenefitItem(
    val id: Int? = null,
    val name: String? = null,
    val remark: String? = null,
    var claimStatus: Int? = null,
    val memberBenefitsId: String? = null,
    val estimatedValue: Double? = null,
    val coupons: List<SuperVipCouponItem>? = null,
    var useBenefitsSource: String? = null,
    val conSetmeal: SuperVipBirthdaySetmeal? = null,
    var loading: Boolean = false,
    var iconResId: Int = 0,
    var subName: String? = null
)
