package com.obnotec.zliot.data.model

/**
 * 活动关联券信息
 */
data class CampaignCouponInfo(
    val id: Long? = null,
    val couponName: String? = null,
    val couponLimitType: Int? = null,
    val couponLimitMoney: Double? = null,
    val couponMoney: Double? = null,
    val couponContent: String? = null,
    val mark: String? = null,
    val useCouponTime: String? = null,
    val effectiveType: Int? = null,
    val effectiveStartTime: String? = null,
    val effectiveEndTime: String? = null,
    val effectiveReceiveDays: Int? = null
)
