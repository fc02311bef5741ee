/*
 * Login payload with a required phone, plus an optional password and an optional code.
 */
package com.obnotec.zliot.data.model

data class LoginRequest(
    val phone: String,
    val passwd: String? = null,
    val code: String? = null
)
