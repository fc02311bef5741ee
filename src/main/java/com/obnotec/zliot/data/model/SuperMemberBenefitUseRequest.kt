package com.obnotec.zliot.data.model

/**
 * 高级会员福利使用请求
 */
data class SuperMemberBenefitUseRequest(
    val detailId: String? = null,
    val deviceId: String? = null,
    val deviceFlowId: String? = null,
    val setmealId: String? = null,
    val videoProductId: String? = null,
    val account: String? = null
)
