/*
 * Pairs a title string with a content string as one immutable value.
 */
package com.obnotec.zliot.ui.payment.models

data class PaymentAgreementDialogPayload(
    val title: String,
    val content: String
)
