/*
 * Holds a failed payment's order details; pageForm defaults to "payment".
 */
package com.obnotec.zliot.ui.payment.models

internal data class PaymentFailPayload(
    val orderCode: String,
    val orderType: Int,
    val payment: Int,
    val pageForm: String = "payment",
)
