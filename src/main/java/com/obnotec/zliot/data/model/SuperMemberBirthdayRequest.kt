package com.obnotec.zliot.data.model

/**
 * 超级会员生日礼包请求
 */
data class SuperMemberBirthdayRequest(
    val birthday: Long? = null
)
