package com.obnotec.zliot.data.model

// 设置用户密码接口请求体模型（四个参数均不可为null）
data class SetUserPasswordRequest(
    val newPasswd: String,    // 新密码
    val againPasswd: String,  // 再次输入密码
    val code: String,         // 验证码
    val id: String            // ID
)
