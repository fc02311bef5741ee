package com.obnotec.zliot.data.model

/**
 * 套餐对比请求
 */
data class RechargeCenterCompareReq(
    val detailGroupId: String
)
