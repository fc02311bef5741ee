package com.obnotec.zliot.data.model

// 更新用户密码请求
data class UpdateUserPasswordRequest(
    val oldPasswd: String,
    val newPasswd: String,
    val againPasswd: String,
    val id: String // 被更新密码的用户ID
)
