package com.obnotec.zliot.data.model

/**
 * 我的权益项
 */
data class SuperMemberMyBenefitItem(
    val id: String? = null,
    val benefitsConfId: Int? = null,
    val claimTime: Long? = null,
    val useTime: Long? = null,
    val expirationTime: Long? = null,
    val endTime: Long? = null,
    val status: Int? = null,
    val useDevice: String? = null,
    val thirdProductName: String? = null,
    val setmealName: String? = null,
    val setmealId: String? = null,
)
