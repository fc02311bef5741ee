package com.obnotec.zliot.data.network

//短信验证码请求
data class SmsVerificationRequest(
    val phone: String,
    val type: String = "login"
)
