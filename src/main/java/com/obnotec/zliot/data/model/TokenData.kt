/*
 * Holds an access token together with its refresh token.
 */
package com.obnotec.zliot.data.model

data class TokenData(
    val token: String,
    val refreshToken: String
)
