/*
 * Holds a privilege check result; either field stays null when absent.
 */
package com.obnotec.zliot.data.model

data class UserPrivilegeResponse(
    val expirationDate: Long? = null,
    val hasPrivilege: Boolean? = null
)
