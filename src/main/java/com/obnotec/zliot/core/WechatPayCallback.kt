/*
 * Maps the WeChat SDK's payment callbacks onto a PaymentHelper.PaymentCallback for one order.
 * Success, processing and cancel are not final here. Each hands the WEIXIN channel, trade channel
 * and the matching SDK signal to PaymentHelper.beginThirdPartyPayResultVerification, and only an
 * SDK error reports failure directly.
 */
package com.obnotec.zliot.core

/**
 * 微信 SDK 回调适配器。
 * 成功、处理中、取消同样转交给 PaymentHelper，由后台交易查询复核最终结果；
 * 出错时直接回调失败。
 */
internal class WechatPayCallback(
    private val callback: PaymentHelper.PaymentCallback,
    private val options: PaymentHelper.PaymentOptions,
    private val tradeChannel: String
) : PaymentManager.PayCallback {

    override fun onPaySuccess() {
        PaymentHelper.beginThirdPartyPayResultVerification(
            callback,
            options,
            PaymentHelper.PayChannel.WEIXIN,
            tradeChannel,
            PaymentHelper.ThirdPartySdkSignal.SUCCESS
        )
    }

    override fun onPayProcessing() {
        // Processing is reported to the caller immediately, and verification for the order is
        // started afterwards.
        callback.onPayProcessing(options.orderCode)
        PaymentHelper.beginThirdPartyPayResultVerification(
            callback,
            options,
            PaymentHelper.PayChannel.WEIXIN,
            tradeChannel,
            PaymentHelper.ThirdPartySdkSignal.PROCESSING
        )
    }

    override fun onPayCancel() {
        PaymentHelper.beginThirdPartyPayResultVerification(
            callback,
            options,
            PaymentHelper.PayChannel.WEIXIN,
            tradeChannel,
            PaymentHelper.ThirdPartySdkSignal.USER_CANCEL
        )
    }

    /**
     * The error is not verified against the backend; the SDK's message is passed on as the failure
     * reason.
     */
    override fun onPayError(message: String) {
        callback.onPayFail(options.orderCode, message)
    }
}
