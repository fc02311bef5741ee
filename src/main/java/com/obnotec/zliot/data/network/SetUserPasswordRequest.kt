package com.obnotec.zliot.data.network

/**
 * 用户密码设置请求
 */
data class SetUserPasswordRequest(
    val phone: String,
    val code: String, //验证码
    val password: String //登录密码
)
