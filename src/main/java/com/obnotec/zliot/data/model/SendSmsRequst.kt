package com.obnotec.zliot.data.model

// 发送短信验证码请求实体类（对应参数：phone、type）
data class SendSmsRequst(
    val phone: String, // 手机号
    val type: String = "login" // 验证码类型（默认值：login）
)
