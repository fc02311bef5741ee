/*
 * Wraps a single required phone number for a user-existence check.
 */
package com.obnotec.zliot.data.network

data class CheckUserExistRequest(
    val phone: String
)
