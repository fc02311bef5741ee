/*
 * Immutable order result: code, type, payment and optional page form, with group defaulting to 0.
 */
package com.obnotec.zliot.ui.payment.models

data class PaymentSuccessPayload(
    val orderCode: String,
    val orderType: Int,
    val payment: Int,
    val pageForm: String?,
    val group: Int = 0
)
