package com.obnotec.zliot.data.model

/**
 * 实名认证信息。
 */
data class AuthRealNameInfo(
    val name: String,
    val idCard: String,
    val phone: String,
)
