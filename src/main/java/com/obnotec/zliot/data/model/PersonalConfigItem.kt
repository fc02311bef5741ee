/*
 * One config entry whose four fields have no defaults, so all must be supplied.
 */
package com.obnotec.zliot.data.model

data class PersonalConfigItem(
    val code: String,
    val status: Int,
    val free: Int,
    val value: String
)
