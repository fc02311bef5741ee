package com.obnotec.zliot.data.model

/**
 * 即将过期优惠券
 */
data class ExpiringCouponResponse(
    val couponMoney: String? = null,
    val couponId: String? = null,
    /** 设备 ID */
    val iotDeviceId: String? = null,
    val effectiveStartTime: Long? = null,
    val effectiveEndTime: Long? = null,
)
