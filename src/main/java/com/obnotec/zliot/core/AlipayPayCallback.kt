/*
 * Adapts the Alipay SDK's payment callbacks to a PaymentHelper.PaymentCallback for one order.
 * Success, processing and cancel do not settle the result themselves. Each passes the ALIPAY
 * channel and a signal naming what the SDK reported to
 * PaymentHelper.beginThirdPartyPayResultVerification, while an SDK error goes straight to
 * onPayFail.
 */
package com.obnotec.zliot.core

/**
 * 支付宝 SDK 回调适配器。
 * 成功、处理中、取消都转交给 PaymentHelper，由后台交易查询复核最终结果；
 * 出错时直接回调失败。
 */
internal class AlipayPayCallback(
    private val callback: PaymentHelper.PaymentCallback,
    private val options: PaymentHelper.PaymentOptions,
    private val tradeChannel: String
) : PaymentManager.PayCallback {

    override fun onPaySuccess() {
        PaymentHelper.beginThirdPartyPayResultVerification(
            callback,
            options,
            PaymentHelper.PayChannel.ALIPAY,
            tradeChannel,
            PaymentHelper.ThirdPartySdkSignal.SUCCESS
        )
    }

    override fun onPayProcessing() {
        // The caller learns of the processing state at once, before verification for the same
        // order starts.
        callback.onPayProcessing(options.orderCode)
        PaymentHelper.beginThirdPartyPayResultVerification(
            callback,
            options,
            PaymentHelper.PayChannel.ALIPAY,
            tradeChannel,
            PaymentHelper.ThirdPartySdkSignal.PROCESSING
        )
    }

    override fun onPayCancel() {
        PaymentHelper.beginThirdPartyPayResultVerification(
            callback,
            options,
            PaymentHelper.PayChannel.ALIPAY,
            tradeChannel,
            PaymentHelper.ThirdPartySdkSignal.USER_CANCEL
        )
    }

    override fun onPayError(message: String) {
        // No verification here: the SDK's message becomes the failure reason unchanged.
        callback.onPayFail(options.orderCode, message)
    }
}
