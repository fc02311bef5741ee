package com.obnotec.zliot.data.model

/**
 * Phone login request model
 */
data class PhoneLoginRequest(
    val phone: String,
    val code: String,
)
