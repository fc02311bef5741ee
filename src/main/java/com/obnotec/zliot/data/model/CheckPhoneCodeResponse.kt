package com.obnotec.zliot.data.model

/**
 * 校验手机验证码响应
 */
data class CheckPhoneCodeResponse(
    val passwd: String? = null,
    val id: String? = null
)
