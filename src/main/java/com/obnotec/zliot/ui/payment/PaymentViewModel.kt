package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.ui.payment.view.PayMethodsView

/**
 * Debounce window in milliseconds for agreement clicks.
 */
private const val AGREEMENT_CLICK_DEBOUNCE_MS = 600L

private const val BALANCE_DETAIL_CLICK_DEBOUNCE_MS = 600L

private const val TAG_PAY_RULE_SELECT = "PayRuleSelect"

private const val TAG_F05_PAY_BALANCE = "F05PayBalance"

private const val TAG_PAY_DEBUG = "PaymentPayDebug"

/**
 * UNI_PAY_TOAST_LONG_DURATION holds these constants, so editing a text keeps it in the
 * long-duration set.
 */
private const val UNI_BALANCE_COMBO_SPLIT_SUCCESS_TOAST = "支付成功，已将订单拆分余额订单和流量订单"

private const val UNI_VIP_COMBO_SPLIT_SUCCESS_TOAST = "支付成功，已将订单拆分为会员订单与流量订单"

private const val UNI_SPEED_ZONE_COMBO_SPLIT_SUCCESS_TOAST = "支付成功，已将订单拆分增值订单和流量订单"

private const val UNI_PAY_FAIL_TOAST = "支付失败"

private const val UNI_PAY_QUERY_EXCEPTION_TOAST = "支付查询异常"

/** 需要长时展示的支付结果提示 */
internal val UNI_PAY_TOAST_LONG_DURATION = setOf(
    UNI_PAY_FAIL_TOAST,
    UNI_PAY_QUERY_EXCEPTION_TOAST,
    UNI_VIP_COMBO_SPLIT_SUCCESS_TOAST,
    UNI_BALANCE_COMBO_SPLIT_SUCCESS_TOAST,
    UNI_SPEED_ZONE_COMBO_SPLIT_SUCCESS_TOAST,
)

/**
 * NO_PAYMENT has no PayMethodsView option and maps to null, which callers must handle.
 */
internal fun PaymentPayType.toPayMethodsViewType(): PayMethodsView.PayType? = when (this) {
    PaymentPayType.ALIPAY -> PayMethodsView.PayType.ALIPAY
    PaymentPayType.WEIXIN -> PayMethodsView.PayType.WEIXIN
    PaymentPayType.BALANCE -> PayMethodsView.PayType.BALANCE
    PaymentPayType.LIANLIAN_QUICK_PAY -> PayMethodsView.PayType.LIANLIAN_QUICK_PAY
    PaymentPayType.NO_PAYMENT -> null
}

/**
 * Covers every PayMethodsView.PayType, so it never returns NO_PAYMENT.
 */
internal fun PayMethodsView.PayType.toPaymentPayType(): PaymentPayType = when (this) {
    PayMethodsView.PayType.ALIPAY -> PaymentPayType.ALIPAY
    PayMethodsView.PayType.WEIXIN -> PaymentPayType.WEIXIN
    PayMethodsView.PayType.BALANCE -> PaymentPayType.BALANCE
    PayMethodsView.PayType.LIANLIAN_QUICK_PAY -> PaymentPayType.LIANLIAN_QUICK_PAY
}
