/*
 * Immutable record with an id, a name and two required integers, status and number.
 */
package com.obnotec.zliot.data.model

data class TarotSpread(
    val id: String,
    val name: String,
    val status: Int,
    val number: Int,
)
