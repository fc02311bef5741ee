package com.obnotec.zliot.data.model

/**
 * 创建超级会员充值订单请求
 */
data class CreateSuperMemberOrderRequest(
    val actuallyMoney: Double? = null,
    val payChannel: Int? = null
)
