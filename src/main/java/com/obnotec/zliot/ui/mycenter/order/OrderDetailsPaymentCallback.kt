/*
 * Turns PaymentHelper events from the order details screen into view model state: the pay loading
 * flag, flags that suppress the auto-pay popup and stop duplicate result queries, and the resume
 * and poll jobs. SDK confirmation and payment success cancel the pending jobs. A result-query
 * failure that carries a code switches to polling. Other failures and cancellations mark the pay
 * flow as ended.
 */
package com.obnotec.zliot.ui.mycenter.order

import android.util.Log

import com.obnotec.zliot.core.PaymentHelper

/**
 * 订单详情页 [PaymentHelper] 回调。
 *
 * @param helperPayType 支付渠道；`onPaySubmitNetworkPhaseEndBeforePresentingPayUi` 内「非 BALANCE 才关 loading」。
 */
class OrderDetailsPaymentCallback(
    private val helperPayType: PaymentHelper.PayType,
    private val viewModel: OrderDetailsViewModel
) : PaymentHelper.PaymentCallback {

    override fun onPaySubmitNetworkPhaseEndBeforePresentingPayUi(orderCode: String) {
        // For balance payments the loading flag is left as it is at this point, and only other
        // channels clear it here.
        if (helperPayType != PaymentHelper.PayType.BALANCE) {
            viewModel._payLoading.value = false
        }
    }

    override fun onThirdPartySdkPayConfirmed(orderCode: String) {
        // The flags are set before the deferred resume job and the poll job are cancelled, so
        // neither a pending resume check nor polling continues after the SDK confirms.
        viewModel.sdkConfirmedSuccess = true
        viewModel.resumePayQueryDispatched = true
        viewModel.cancelDeferredResumePayJob()
        viewModel.paymentPollJob?.cancel()
        viewModel.paymentPollJob = null
    }

    override fun onQueryTradeResultAfterThirdPartySdk(orderCode: String) {
        viewModel._payLoading.value = false
    }

    override fun onPaySuccess(orderCode: String, payment: Int) {
        Log.d("OrderDetailsPay", "[onPaySuccess] orderCode=$orderCode payment=$payment")
        viewModel.suppressAutoPayPopupAfterPayEnd = true
        viewModel.autoPayPopupEmittedForOrder = true
        // Clearing the awaiting flags means a later refresh will not treat this order as still
        // waiting for a result.
        viewModel.sdkConfirmedSuccess = false
        viewModel.payFlowAwaitingResult = false
        viewModel.resumePayQueryDispatched = true
        viewModel.cancelPaymentResumeAndPollJobs()
        viewModel.handlePaySuccessChannel(payment)
    }

    override fun onPayFail(code: String, message: String) {
        Log.d("OrderDetailsPay", "[onPayFail] code=$code message=$message")
        when {
            // This check comes first, so a job-cancellation message only clears loading and shows
            // no error toast.
            viewModel.isPaymentJobCancellationMessage(message) -> {
                Log.d("OrderDetailsPay", "[onPayFail] ignore cancellation message")
                viewModel._payLoading.value = false
            }
            // The failure code is used as the key for polling, and a blank code falls through to
            // the error toast instead.
            message == "支付结果查询失败" && code.isNotBlank() -> {
                viewModel.resumePayQueryDispatched = true
                viewModel._payLoading.value = false
                viewModel.launchOrderPayResultPolling(code)
            }
            else -> {
                viewModel.markPayEndedSuppressAutoPayPopup()
                viewModel.postErrorToast(message.ifBlank { "支付失败" })
            }
        }
    }

    override fun onPayCancel(orderCode: String) {
        Log.d("OrderDetailsPay", "[onPayCancel] orderCode=$orderCode payFlowAwaiting=${viewModel.payFlowAwaitingResult}")
        // The awaiting state is read before the flow is marked ended, so the toast depends on the
        // value from before this call.
        val wasAwaiting = viewModel.payFlowAwaitingResult
        viewModel.markPayEndedSuppressAutoPayPopup()
        if (wasAwaiting) {
            viewModel.postErrorToast("支付失败")
        }
    }

    override fun onPayProcessing(orderCode: String) {
        viewModel._payLoading.value = false
    }
}
