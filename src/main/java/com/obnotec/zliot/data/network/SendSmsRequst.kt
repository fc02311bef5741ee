package com.obnotec.zliot.data.network

// 发送验证码请求
data class SendSmsRequst (
    val phone: String,
    val type: String = "login"
)
