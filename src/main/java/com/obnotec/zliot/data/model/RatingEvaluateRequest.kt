/*
 * Carries a rating score that defaults to 5, along with review text and an iccid.
 */
package com.obnotec.zliot.data.model

data class RatingEvaluateRequest(
    val score: Int = 5,
    val content: String = "",
    val iccid: String = ""
)
