@file:JvmName("PaymentAmountCalculatorKt")

package com.obnotec.zliot.ui.payment

/** 最低实付金额 */
const val PAYMENT_MIN_PAY_AMOUNT = 0.01
