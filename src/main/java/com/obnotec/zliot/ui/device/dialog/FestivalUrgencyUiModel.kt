/*
 * Display data for the festival urgency dialog. The subtitle falls back to a fixed prompt.
 */
package com.obnotec.zliot.ui.device.dialog

data class FestivalUrgencyUiModel(
    val orderCount: Int,
    val extraDeductAmount: Double,
    val subtitle: String = "您的优惠即将过期，错过要等半年～"
)
