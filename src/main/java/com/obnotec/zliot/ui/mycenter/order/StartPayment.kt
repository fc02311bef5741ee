/*
 * Hands the payment to PaymentHelper.submitPayment; a CancellationException thrown there is only
 * logged and swallowed, so the caller never sees the cancellation.
 */
package com.obnotec.zliot.ui.mycenter.order

import android.app.Activity

import com.obnotec.zliot.core.PaymentHelper

internal suspend fun OrderDetailsViewModel.startPayment(
    activity: Activity,
    options: PaymentHelper.PaymentOptions,
    paymentCallback: PaymentHelper.PaymentCallback
) {
    try {
        PaymentHelper.submitPayment(activity, options, paymentCallback)
    } catch (e: kotlinx.coroutines.CancellationException) {
        android.util.Log.d("OrderDetailsPay", "[startPayment] job cancelled (ignored): ${e.message}")
    }
}
