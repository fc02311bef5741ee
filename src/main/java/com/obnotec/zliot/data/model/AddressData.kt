/*
 * Address tree node with a code, a name and optional nested child entries, null by default.
 */
package com.obnotec.zliot.data.model

data class AddressData(
    val code: String,
    val name: String,
    val children: List<AddressData>? = null
)
