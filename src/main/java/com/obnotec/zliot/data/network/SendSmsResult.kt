package com.obnotec.zliot.data.network

// 发送验证码结果
data class SendSmsResult (
    val phone: String,
    val remainTimes: Int
)
