package com.obnotec.zliot.ui.payment

/**
 * Private, so visible only within this file.
 */
private enum class PaymentOrderRoute {
    NORMAL,
    VIP_COMBINATION,
    BALANCE_COMBINATION,
    SPEED_ZONE_COMBINATION,
    BALANCE_RECHARGE
}
