package com.obnotec.zliot.data.model

/**
 * 发送验证码 响应
 */
data class SmsVerificationResponse(
    val success: Boolean,
    val message: String? = null
)
