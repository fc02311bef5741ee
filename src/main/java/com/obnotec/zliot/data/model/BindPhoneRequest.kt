package com.obnotec.zliot.data.model

/**
 * 绑定手机号请求
 */
data class BindPhoneRequest(
    val phone: String,
    val code: String,
    val openid: String,
    val unionid: String? = null,
    val requestId: String? = null
)
