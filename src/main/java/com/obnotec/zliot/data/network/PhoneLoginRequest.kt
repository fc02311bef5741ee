/*
 * Holds a phone number and its verification code for phone login.
 */
package com.obnotec.zliot.data.network

data class PhoneLoginRequest (
    val phone: String,
    val code: String
)
