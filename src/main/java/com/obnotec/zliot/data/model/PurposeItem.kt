/*
 * Pairs a required name with an id that defaults to null when omitted.
 */
package com.obnotec.zliot.data.model

data class PurposeItem(
    val name: String,
    val id: String? = null
)
