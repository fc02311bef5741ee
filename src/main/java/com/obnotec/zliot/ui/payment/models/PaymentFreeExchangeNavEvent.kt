/*
 * Sealed set of three navigation events, each carrying the URL, and for two a title, that the
 * receiver opens.
 */
package com.obnotec.zliot.ui.payment.models

sealed class PaymentFreeExchangeNavEvent {
    data class OpenBenefits(val fallbackUrl: String, val fallbackTitle: String) : PaymentFreeExchangeNavEvent()
    data class OpenWeb(val url: String, val title: String) : PaymentFreeExchangeNavEvent()
    data class ExternalUrl(val url: String) : PaymentFreeExchangeNavEvent()
}
