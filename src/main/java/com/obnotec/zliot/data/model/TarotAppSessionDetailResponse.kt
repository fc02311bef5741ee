/*
 * Pairs one TarotSession with a list of TarotCardWithDirection entries.
 */
package com.obnotec.zliot.data.model

data class TarotAppSessionDetailResponse(
    val session: TarotSession,
    val tarotCards: List<TarotCardWithDirection>
)
