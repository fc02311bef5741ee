package com.obnotec.zliot.data.model

/**
 * 活动充值信息响应
 */
data class ActivityRechargeResponse(
    val rechargeCenter: RechargeCenter? = null, // 充值中心信息
    val setmealGroup: List<SetmealGroupItem>? = null // 套餐列表
)
