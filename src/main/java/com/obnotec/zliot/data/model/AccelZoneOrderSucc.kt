package com.obnotec.zliot.data.model

/**
 * 创建加速区域订单响应
 */
data class AccelZoneOrderSucc(
    /** 订单号 */
    val orderCode: String? = null,
    /** 订单类型 */
    val orderType: Int? = null
)
