package com.obnotec.zliot.data.model

/**
 * 校验手机验证码请求
 */
data class CheckPhoneCodeRequest(
    val phone: String,
    val code: String
)
