/*
 * Carries a tarot session id, a spread id and an integer count, all required.
 */
package com.obnotec.zliot.data.model

data class TarotAppDrawCardRequest(
    val tarotSessionId: String,
    val spreadId: String,
    val count: Int
)
