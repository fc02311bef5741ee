/*
 * Immutable data class pairing a Double amount with six strings, the last three defaulting to
 * empty.
 */
package com.obnotec.zliot.ui.device.dialog

data class FestivalActivityCouponUiModel(
    val amount: Double,
    val thresholdLabel: String,
    val title: String,
    val deviceScope: String,
    val remark: String = "",
    val timeDesc: String = "",
    val contentDesc: String = ""
)
