/*
 * Immutable session record: only id and status are required; every other field defaults to null.
 */
package com.obnotec.zliot.data.model

data class TarotSession(
    val id: String,
    val status: Int,
    val question: String? = null,
    val tarotAugurId: String? = null,
    val spreadId: String? = null,
    val type: Int? = null,
    val tarotIdStr: String? = null,
    val tarotDirection: String? = null,
)
