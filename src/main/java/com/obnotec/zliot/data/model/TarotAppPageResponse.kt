package com.obnotec.zliot.data.model

/**
 * Values are kept as received; pages is never recomputed from total and size here.
 */
data class TarotAppPageResponse(
    val records: List<TarotSession>,  // List of tarot sessions
    val total: Int,                   // Total number of sessions
    val size: Int,                    // Page size
    val current: Int,                 // Current page number
    val pages: Int                    // Total number of pages
)
