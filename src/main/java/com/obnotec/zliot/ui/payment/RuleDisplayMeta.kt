/*
 * Holds display flags and data for the buy-rules and speed VIP cards on the payment screen.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.data.model.SetmealDetailRule

data class RuleDisplayMeta(
    val showBuyRulesCard: Boolean = false,
    val buyRulesData: SetmealDetailRule? = null,
    val showSpeedVipCard: Boolean = false,
    val speedVipPrice: Double = 0.0
)
