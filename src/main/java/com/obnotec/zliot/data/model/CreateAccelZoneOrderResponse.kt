package com.obnotec.zliot.data.model

/**
 * 加速专区下单的返回
 */
data class CreateAccelZoneOrderResponse(
    val orderCode: String? = null,
    val orderType: Int? = null,
    val succ: AccelZoneOrderSucc? = null,
)
