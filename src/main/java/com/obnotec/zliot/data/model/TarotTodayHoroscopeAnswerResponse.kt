/*
 * Wraps a single required, non-null answer string; equality compares only that string.
 */
package com.obnotec.zliot.data.model

data class TarotTodayHoroscopeAnswerResponse(
    val answer: String,
)
