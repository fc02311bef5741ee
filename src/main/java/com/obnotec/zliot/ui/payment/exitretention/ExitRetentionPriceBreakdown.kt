/*
 * Optional price inputs that take precedence over order prices in buildUiModel.
 */
package com.obnotec.zliot.ui.payment.exitretention

data class ExitRetentionPriceBreakdown(
    val originalTotal: Double,
    val comboDiscount: Double
)
