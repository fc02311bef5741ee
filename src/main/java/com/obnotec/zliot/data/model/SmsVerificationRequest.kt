package com.obnotec.zliot.data.model

/**
 * 发送验证码 请求体
 */
data class SmsVerificationRequest(
    val phone: String,
    val type: String = "login"
)
