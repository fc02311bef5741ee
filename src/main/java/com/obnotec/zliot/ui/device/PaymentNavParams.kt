/*
 * Bundles optional setmeal and setmeal group ids with a required page form string and an integer
 * order type.
 */
package com.obnotec.zliot.ui.device

data class PaymentNavParams(
    val setmealId: String?,
    val setmealGroupId: String?,
    val pageForm: String,
    val orderType: Int,
)
