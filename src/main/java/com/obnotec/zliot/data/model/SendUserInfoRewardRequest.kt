package com.obnotec.zliot.data.model

// 发放用户信息奖励接口请求参数模型
data class SendUserInfoRewardRequest(
    val empty: String = "",
    val utype: Int? = null,
    val token: String? = null
)
