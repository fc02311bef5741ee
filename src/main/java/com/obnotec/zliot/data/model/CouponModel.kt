/*
 * Formats coupon amounts without trailing zeros or exponent notation.
 */
package com.obnotec.zliot.data.model

import java.math.BigDecimal

/**
 * For example, 10.0 becomes "10", 10.50 becomes "10.5", and 0.0 becomes "0".
 */
fun formatCouponMoneyDisplay(money: Double): String =
    BigDecimal.valueOf(money).stripTrailingZeros().toPlainString()
