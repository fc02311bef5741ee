/*
 * Holds account details; every field is nullable and defaults to null, and deviceBalance is a
 * String rather than a number.
 */
package com.obnotec.zliot.data.model

data class UserAccountInformationResponse(
    val couponNum: Int? = null,
    val deviceBalance: String? = null,
    val userPoints: Int? = null,
    val userIcon: String? = null,
    val userNick: String? = null,
    val userName: String? = null,
    val userId: String? = null,
    val student: Boolean? = null,
    val loginOpenid: String? = null
)
