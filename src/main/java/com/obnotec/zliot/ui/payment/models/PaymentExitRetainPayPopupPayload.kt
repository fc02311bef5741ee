/*
 * Holds what the exit-retain pay popup needs: the amount, which pay methods are enabled, balances
 * and order flags.
 */
package com.obnotec.zliot.ui.payment.models

import com.obnotec.zliot.ui.payment.PaymentPayType

/**
 * Unless set, payLoading is false and defaultPayType is ALIPAY.
 */
internal data class PaymentExitRetainPayPopupPayload(
    val paymentAmount: Double,
    val supportAlipay: Boolean,
    val supportWechat: Boolean,
    val supportBalance: Boolean,
    val totalBalance: Double,
    val freezeTotalBalance: Double,
    val hasBalanceList: Boolean,
    val popupBalanceType: Int,
    val isVipCombinationOrder: Boolean,
    val payLoading: Boolean = false,
    val defaultPayType: PaymentPayType = PaymentPayType.ALIPAY,
)
