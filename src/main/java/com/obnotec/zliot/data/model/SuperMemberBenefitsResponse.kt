package com.obnotec.zliot.data.model

/**
 * 超级会员福利
 */
data class SuperMemberBenefitsResponse(
    val goods: List<SuperVipGoodsItem>? = null,
    val setmealGroups: List<SetmealGroupItem>? = null
)
