package com.obnotec.zliot.data.model

// 微信登录接口Request
data class WxLoginRequest(
    val code: String,
    val encryptedData: String? = null,
    val iv: String? = null
)
