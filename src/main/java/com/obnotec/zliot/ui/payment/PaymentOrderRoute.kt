/*
 * Lists the order routes that payment handling distinguishes.
 */
package com.obnotec.zliot.ui.payment

internal enum class PaymentOrderRoute {
    NORMAL,
    VIP_COMBINATION,
    BALANCE_COMBINATION,
    SPEED_ZONE_COMBINATION,
    BALANCE_RECHARGE
}
