/*
 * Settles an SDK-reported payment by polling the backend trade result up to maxAttempts times. The
 * SDK signal only decides between cancel and failure when polling never confirms success.
 */
package com.obnotec.zliot.core

/**
 * 第三方 SDK 回调后复核后台订单结果，不直接按 SDK 回调结论给出结果：
 * 轮询到支付成功则回调成功；否则用户取消时回调取消，其余情况回调失败。
 */
internal suspend fun beginThirdPartyPayResultVerification(
    options: PaymentHelper.PaymentOptions,
    tradeChannel: String,
    maxAttempts: Int,
    callback: PaymentHelper.PaymentCallback,
    payChannel: PaymentHelper.PayChannel,
    signal: PaymentHelper.ThirdPartySdkSignal
) {
    if (PaymentHelper.pollTradeResultUntilSuccess(
            options.orderCode,
            tradeChannel,
            maxAttempts
        )
    ) {
        callback.onPaySuccess(options.orderCode, payChannel.value)
    } else {
        // For example, SUCCESS or PROCESSING without a confirmed trade ends in onPayFail; only
        // USER_CANCEL becomes onPayCancel.
        when (signal) {
            PaymentHelper.ThirdPartySdkSignal.USER_CANCEL -> callback.onPayCancel(options.orderCode)
            else -> callback.onPayFail(options.orderCode, "支付结果查询失败")
        }
    }
}
