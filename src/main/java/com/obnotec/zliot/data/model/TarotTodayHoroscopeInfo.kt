/*
 * Seven required, non-null fields: five strings plus two integer codes, direction and type, none
 * defaulted.
 */
package com.obnotec.zliot.data.model

data class TarotTodayHoroscopeInfo(
    val id: String,
    val tarotId: String,
    val tarotName: String,
    val tarotIcon: String,
    val direction: Int,
    val tarotConclusion: String,
    val type: Int,
)
