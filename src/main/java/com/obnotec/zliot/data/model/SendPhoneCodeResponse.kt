/*
 * Result of sending a phone code: a success flag plus an optional message.
 */
package com.obnotec.zliot.data.model

data class SendPhoneCodeResponse(
    val success: Boolean,
    val message: String? = null
)
