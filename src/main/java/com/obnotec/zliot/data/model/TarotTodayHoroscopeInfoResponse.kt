/*
 * Wraps one required TarotTodayHoroscopeInfo under data, so callers read the details through that
 * field.
 */
package com.obnotec.zliot.data.model

data class TarotTodayHoroscopeInfoResponse(
    val data: TarotTodayHoroscopeInfo,
)
