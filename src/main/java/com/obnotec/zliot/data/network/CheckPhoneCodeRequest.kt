/*
 * Pairs a phone number with a code for the server to check.
 */
package com.obnotec.zliot.data.network

data class CheckPhoneCodeRequest(
    val phone: String,
    val code: String
)
