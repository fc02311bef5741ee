/*
 * One named setting with a remark and a string value; all fields are nullable and default to null.
 */
package com.obnotec.zliot.data.model

data class AppSetmealCustomConfig(
    val rowKey: String? = null,
    val name: String? = null,
    val remark: String? = null,
    val value: String? = null
)
