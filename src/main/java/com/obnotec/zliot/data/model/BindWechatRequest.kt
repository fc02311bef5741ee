/*
 * Request body carrying a required openid and an optional unionid.
 */
package com.obnotec.zliot.data.model

data class BindWechatRequest(
    val openid: String,
    val unionid: String? = null
)
