package com.obnotec.zliot.data.model

// 微信登录接口，模型类
data class WxLoginData(
    val status: Int? = null,
    val openid: String? = null,
    val unionid: String? = null,
    val requestId: String? = null,
    val resLogin: UserData? = null
)
