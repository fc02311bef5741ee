/*
 * Request with one optional type code; leaving it out keeps type null by default.
 */
package com.obnotec.zliot.data.model

data class TarotTodayHoroscopeInfoRequest(
    val type: Int? = null,
)
