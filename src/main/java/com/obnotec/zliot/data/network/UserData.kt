/*
 * User profile fields together with an access token and a refresh token, all required.
 */
package com.obnotec.zliot.data.network

data class UserData(
    val id: String,
    val username: String,
    val nickname: String,
    val avatar: String,
    val phone: String,
    val token: String,
    val refreshToken: String
)
