/*
 * Holds one required Boolean, success; as a data class, equality compares only it.
 */
package com.obnotec.zliot.data.model

data class TarotTodayHoroscopeConfirmResponse(
    val success: Boolean,
)
