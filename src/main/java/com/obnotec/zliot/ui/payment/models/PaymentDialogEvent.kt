/*
 * Lists every popup or confirmation the payment screen can be asked to show as one sealed set, so
 * a when over it must handle each case; only the exit-retain popup and the balance-less confirm
 * carry data.
 */
package com.obnotec.zliot.ui.payment.models

internal sealed class PaymentDialogEvent {
    data class ShowExitRetainPayPopup(
        val payload: PaymentExitRetainPayPopupPayload
    ) : PaymentDialogEvent()
    data object ProceedExitRetainPay : PaymentDialogEvent()
    data object ShowNoPaymentBalancePopup : PaymentDialogEvent()
    data object ShowBalancePayMethods : PaymentDialogEvent()
    data object ShowBalancePayConfirm : PaymentDialogEvent()
    /**
     * popupBalanceType is 1 when the sender gives no value.
     */
    data class ShowBalanceLessConfirm(
        val popupBalanceType: Int = 1
    ) : PaymentDialogEvent()
    data object ShowJjgConfirm : PaymentDialogEvent()
    data object ShowBalanceRecLessConfirm : PaymentDialogEvent()
    data object ShowLianlianQuickPaySuccess : PaymentDialogEvent()
}
