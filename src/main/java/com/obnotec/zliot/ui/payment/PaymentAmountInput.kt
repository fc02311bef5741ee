/*
 * Immutable inputs for a payment amount calculation; only basePrice is required, and every other
 * field defaults to zero, false, a multiplier of one or the ALIPAY pay type.
 */
package com.obnotec.zliot.ui.payment

/**
 * As a data class, copy() can change one input and keep the rest, and equality compares all
 * nineteen fields.
 */
data class PaymentAmountInput(
    val basePrice: Double,
    val payType: PaymentPayType = PaymentPayType.ALIPAY,
    val immediateDiscountMoney: Double = 0.0,
    val buyMultiplier: Int = 1,
    val aislePrice: Double = 0.0,
    val renewalPrice: Double = 0.0,
    val superVipRoute: Boolean = false,
    val userSuperVip: Boolean = false,
    val couponMoney: Double = 0.0,
    val inLimitedTimeOffer: Boolean = false,
    val limitedTimeDiscount: Double = 0.0,
    val isDeviceAddNewUserPage: Boolean = false,
    val selectedJjgPrice: Double = 0.0,
    val speedVipChecked: Boolean = false,
    val hasSpeed: Boolean = false,
    val speedPrice: Double = 0.0,
    val isVipCombinationOrder: Boolean = false,
    val vipPrice: Double = 0.0,
    val speedZoneAddPay: Double = 0.0,
)
