/*
 * Login request carrying a required code plus an optional nickname and avatar.
 */
package com.obnotec.zliot.data.network

data class WxLoginRequest(
    val code: String,
    val nickname: String? = null,
    val avatar: String? = null
)
