/*
 * Holds a phone number, its code and an optional openId for binding.
 */
package com.obnotec.zliot.data.network

data class BindPhoneRequest(
    val phone: String,
    val code: String,
    val wxOpenId: String? = null  // 微信用户openId
)
