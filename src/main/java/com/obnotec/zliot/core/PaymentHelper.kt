/*
 * Runs one checkout from order submission to a final payment callback. submitPayment reports the
 * start of the network phase and asks the pre-submit endpoint which channel to use (except for
 * balance). It then stores that channel in AppStorageManager, submits the order and hands the
 * result to one channel handler. The Alipay and WeChat handlers launch the SDK through
 * PaymentManager and route SDK outcomes into trade-result polling on a Main-thread coroutine, and
 * only the poll decides between onPaySuccess and onPayFail. Because the SDK handlers read the
 * stored channel back through resolveStoredTradeChannel, submission must come before them.
 * LianLian WeChat and LianLian Alipay hand off to a mini program or a WebView and report
 * processing, balance succeeds right after submission, and LianLian quick pay settles on a single
 * query.
 */
package com.obnotec.zliot.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.OrderSubmitRequest
import com.obnotec.zliot.data.model.OrderSubmitResponse
import com.obnotec.zliot.data.model.PreSubmitResponse
import com.obnotec.zliot.data.model.SubmitBalanceOrderResponse
import com.obnotec.zliot.data.model.TradeResult
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.common.WebViewActivity
import com.obnotec.zliot.utils.LogUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 支付辅助工具类
 * 封装统一下单和支付的完整流程，并在第三方支付结束后轮询交易结果再确认成败。
 */
object PaymentHelper {

    private const val TAG = "PaymentHelper"

    /** 第三方 SDK 返回成功/处理中时，支付结果轮询总次数 */
    const val THIRD_PARTY_SDK_STANDARD_MAX_ATTEMPTS = 7

    /** 轮询固定 6 次：0 / 400 / 800 / 1200 / 1600 / 2000 ms（用户取消后的查单及默认轮询次数）。 */
    const val ON_SHOW_POLL_MAX_ATTEMPTS = 6

    /** 每两次轮询之间的等待时间（毫秒） */
    const val POLL_INTERVAL_MS: Long = 400L

    /** 支付结果查询失败时的用户可见文案 */
    const val MSG_PAY_FIRST_QUERY_NOT_SUCCESS = "支付结果查询失败"

    /** 记录页面 onShow 补查状态，用于判断是否仍处于第三方支付流程中。 */
    class PageShowPayQueryGuard {
        /**
         * Only onPageShowQueryStarted and clear change it, so outside code can read it but never
         * set it.
         */
        var fromPageShow = false
            private set
        /**
         * Both mutators reset it to 0 and nothing else in this class assigns it, so it acts as a
         * zero baseline for the comparison below.
         */
        private var onHideBaselineMs = 0L

        fun onPageShowQueryStarted() {
            fromPageShow = true
            onHideBaselineMs = 0L
        }

        /**
         * True only while a page-show query is active and the last pause time is later than the
         * baseline; with the baseline at 0, a lastPauseAtMs of 1500 yields true while 0 yields
         * false.
         */
        fun shouldTreatAsStillInThirdPartyFlow(lastPauseAtMs: Long): Boolean =
            fromPageShow && lastPauseAtMs > onHideBaselineMs

        /**
         * Call this when the page-show query ends, so later checks return false until the next
         * onPageShowQueryStarted.
         */
        fun clear() {
            fromPageShow = false
            onHideBaselineMs = 0L
        }
    }

    /** 第三方 SDK 返回后的本地预判（不当作成功，最终以查单结果为准） */
    internal enum class ThirdPartySdkSignal {
        /**
         * The local reading of an SDK callback only chooses the poll count and whether a cancel
         * may end without polling; it never decides the final outcome.
         */
        SUCCESS,
        PROCESSING,
        USER_CANCEL,
    }

    // MARK: - Payment Channel

    enum class PayChannel(val value: Int) {
        /**
         * These Int values are what onPaySuccess receives as payment, for example 1 after a
         * confirmed Alipay payment.
         */
        ALIPAY(1),      // 支付宝
        WEIXIN(2),      // 微信
        BALANCE(3),     // 余额支付
        LIANLIAN_QUICK_PAY(4) // 连连快捷支付
    }

    // MARK: - Payment Type

    enum class PayType(val value: String) {
        /**
         * These strings are sent to the server as payType and matched by parsePayType and
         * normalizeTradeChannelForQuery, so renaming one changes the value on the wire.
         */
        ALIPAY("ALIPAY"),                           // 支付宝
        WEIXIN("WEIXIN"),                           // 微信
        BALANCE("BALANCE"),                         // 余额支付
        LIANLIAN_QUICK_PAY("LIANLIAN_QUICK_PAY")    // 连连快捷支付
    }

    // MARK: - Callback Interface

    interface PaymentCallback {

        /** 提交订单的网络阶段开始前调用，其前应先置 LOADING。 */
        fun onPaySubmitNetworkPhaseStart(orderCode: String) {}

        /** 网络阶段结束、即将拉起支付界面或回调失败前调用；其前应撤 LOADING。 */
        fun onPaySubmitNetworkPhaseEndBeforePresentingPayUi(orderCode: String) {}

        /**
         * 已拉起**支付宝/微信**类第三方且 SDK 有明确回调后，进入「服务端确认」：在轮询查单之前调用。
         * 不因连连仅加载 H5/小程序而触发；余额支付不触发。
         */
        fun onThirdPartySdkPayConfirmed(orderCode: String) {}

        /** 第三方 SDK 返回非取消结果、开始轮询查单前调用；其前应先置 LOADING。 */
        fun onQueryTradeResultAfterThirdPartySdk(orderCode: String) {}

        /** 服务端确认支付成功 */
        fun onPaySuccess(orderCode: String, payment: Int)

        /** 支付失败 */
        fun onPayFail(orderCode: String, message: String)

        /** 已拉起支付，结果待定 */
        fun onPayProcessing(orderCode: String) {}

        /** 用户取消支付 */
        fun onPayCancel(orderCode: String) {}
    }

    /**
     * 支付选项配置
     */
    data class PaymentOptions(
        val submitApi: SubmitOrderApi? = null,           // 提交订单 API（可传自定义实现）
        val supportLianLian: Int? = null,                 // 是否支持连连支付
        val payType: PayType,                           // 支付类型
        val orderCode: String,                         // 订单号
        val actuallyMoney: Double,                     // 实际金额
        val orderType: Int,                            // 订单类型
        val upgradeFlag: String? = null,               // 升级标志
        /**
         * 为 true 时：第三方 SDK 返回用户取消，直接 [PaymentCallback.onPayCancel]，**不再**轮询查单。
         */
        val immediateFailOnUserCancel: Boolean = false,
        val extraParams: Map<String, Any?> = emptyMap() // 其他参数
    )

    /**
     * 支付结果
     */
    sealed class PaymentResult {
        /**
         * The four variants carry the same fields as onPayCancel, onPayFail, onPayProcessing and
         * onPaySuccess.
         */
        data class Cancel(val orderCode: String) : PaymentResult()
        data class Fail(val orderCode: String, val message: String) : PaymentResult()
        data class Processing(val orderCode: String) : PaymentResult()
        data class Success(val orderCode: String, val payment: Int) : PaymentResult()
    }

    // MARK: - Submit Order API Interface

    /**
     * 提交订单 API 接口
     * 自定义提交逻辑（其余 API 参数均放在 extraParams 中）
     */
    interface SubmitOrderApi {
        /**
         * Receives the map built in submitOrder; a non-zero status or null data becomes a failure,
         * and any thrown exception other than cancellation becomes a failure carrying the
         * exception message.
         */
        suspend fun submit(params: Map<String, Any?>): BaseResponse<SubmitOrderResponse>
    }

    /**
     * 提交订单响应数据
     * 用于提交订单的响应
     */
    data class SubmitOrderResponse(
        val prePayOrderInfo: String? = null,
        val appId: String? = null,
        val partnerId: String? = null,
        val prepayId: String? = null,
        val packageValue: String? = null,
        val nonceStr: String? = null,
        val timeStamp: Long = 0,
        val sign: String? = null,
        val signType: String? = null
    ) {
        /**
         * Both converters apply the same rule: after trimming, payInfo wins over prePayOrderInfo,
         * and a value that is empty in both becomes null, so the handlers can test it with
         * isNullOrEmpty.
         */
        companion object {
            /** 由 [SubmitBalanceOrderResponse] 转换。 */
            fun from(response: SubmitBalanceOrderResponse): SubmitOrderResponse {
                // Example: payInfo "  " trims to empty, so a prePayOrderInfo of "abc" is used; if
                // that is blank as well, the field ends up null.
                val preInfo = response.payInfo?.trim().orEmpty()
                val preOrder = response.prePayOrderInfo?.trim().orEmpty()
                return SubmitOrderResponse(
                    prePayOrderInfo = preInfo.ifEmpty { preOrder }.ifEmpty { null },
                    appId = response.appId,
                    partnerId = response.partnerId,
                    prepayId = response.prepayId,
                    packageValue = response.wxPackageOrDefault(),
                    nonceStr = response.nonceStr,
                    timeStamp = response.wxTimestampSeconds(),
                    sign = response.sign,
                    signType = response.signType
                )
            }

            /** 由 [OrderSubmitResponse] 转换。 */
            fun from(response: OrderSubmitResponse): SubmitOrderResponse {
                // Same trimming and fallback as the balance-order converter above; keep the two in
                // step when changing either.
                val preInfo = response.payInfo?.trim().orEmpty()
                val preOrder = response.prePayOrderInfo?.trim().orEmpty()
                return SubmitOrderResponse(
                    prePayOrderInfo = preInfo.ifEmpty { preOrder }.ifEmpty { null },
                    appId = response.appId,
                    partnerId = response.partnerId,
                    prepayId = response.prepayId,
                    packageValue = response.wxPackageOrDefault(),
                    nonceStr = response.nonceStr,
                    timeStamp = response.wxTimestampSeconds(),
                    sign = response.sign,
                    signType = response.signType
                )
            }
        }
    }

    /**
     * Lets submitOrder return a message instead of throwing, so submitPayment can end the network
     * phase before it reports the failure.
     */
    private sealed class SubmitOrderOutcome {
        data class Success(val data: SubmitOrderResponse) : SubmitOrderOutcome()
        data class Failure(val message: String) : SubmitOrderOutcome()
    }

    /**
     * Returns the server's preferred pay-type data, or null on a non-zero status or any exception;
     * submitPayment then falls back to the requested pay type.
     */
    private suspend fun preSubmit(supportLianLian: Int?, payType: String): PreSubmitResponse? {
        return try {
            val response = Api.preSubmit(supportLianLian, payType)
            if (response.status == 0) {
                response.data
            } else {
                LogUtils.e(TAG, "preSubmit failed: ${response.msg}")
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "preSubmit error", e)
            null
        }
    }

    /**
     * 提交订单
     */
    private suspend fun submitOrder(options: PaymentOptions): SubmitOrderOutcome {
        return try {
            val api = options.submitApi
            if (api != null) {
                // The core keys go in first and extraParams is merged afterwards, so an extra
                // entry with the same key replaces the core value.
                val params: MutableMap<String, Any?> = mutableMapOf(
                    "supportLianLian" to options.supportLianLian,
                    "payType" to options.payType.value,
                    "orderCode" to options.orderCode,
                    "actuallyMoney" to options.actuallyMoney,
                    "upgradeFlag" to options.upgradeFlag
                )
                params.putAll(options.extraParams)

                val response = api.submit(params)
                if (response.status == 0 && response.data != null) {
                    SubmitOrderOutcome.Success(response.data)
                } else {
                    // A blank server message is replaced with a default, so the failure callback
                    // always carries some text.
                    SubmitOrderOutcome.Failure(response.msg.ifBlank { "提交支付失败" })
                }
            } else {
                // On the default path orderType and extraParams are not sent, a non-numeric
                // upgradeFlag becomes null, and a missing supportLianLian defaults to 1.
                val request = OrderSubmitRequest(
                    options.orderCode,
                    options.payType.value,
                    options.upgradeFlag?.toIntOrNull(),
                    options.supportLianLian ?: 1,
                    options.actuallyMoney
                )
                val response = Api.orderSubmit(request)
                if (response.status == 0 && response.data != null) {
                    SubmitOrderOutcome.Success(SubmitOrderResponse.from(response.data))
                } else {
                    SubmitOrderOutcome.Failure(response.msg.ifBlank { "提交支付失败" })
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the caller's coroutine stops the flow instead of being
            // reported as a payment failure.
            throw e
        } catch (e: Exception) {
            LogUtils.e(TAG, "submitOrder error", e)
            // Uses the exception message when it has text, otherwise a generic message.
            SubmitOrderOutcome.Failure(
                e.message?.takeIf { it.isNotBlank() } ?: "支付失败"
            )
        }
    }

    /**
     * 处理支付宝支付
     */
    private fun handleAlipay(
        activity: Activity,
        submitResponse: SubmitOrderResponse?,
        callback: PaymentCallback,
        options: PaymentOptions
    ) {
        // Alipay needs the order string; a null response or an empty string fails at once, without
        // launching the SDK.
        val prePayOrderInfo = submitResponse?.prePayOrderInfo
        if (prePayOrderInfo.isNullOrEmpty()) {
            callback.onPayFail(options.orderCode, "支付信息为空")
            return
        }
        // Resolved before the SDK starts and captured by the callbacks below, so every later query
        // in this payment uses the same channel.
        val tradeCh = resolveStoredTradeChannel(options.payType.value)
        // 支付宝 SDK 回调：最终成败以服务端查单结果为准
        PaymentManager.alipay(activity, prePayOrderInfo, object : PaymentManager.PayCallback {
            // The message-only success form is treated as SUCCESS and goes through the shared
            // verification path.
            override fun onSuccess(message: String?) {
                beginThirdPartyPayResultVerification(
                    callback,
                    options,
                    PayChannel.ALIPAY,
                    tradeCh,
                    ThirdPartySdkSignal.SUCCESS,
                )
            }

            override fun onSuccess(
                payResultRaw: String?,
                memoCode: String?,
                memoMessage: String?,
            ) {
                // The detailed success form is checked locally first; an empty raw result always
                // counts as unverified.
                val normalizedRaw = payResultRaw.orEmpty()
                val verified =
                    normalizedRaw.isNotEmpty() &&
                        PaymentManager.parseAlipaySdkConsideredSuccessful(
                            normalizedRaw,
                            memoCode.orEmpty(),
                            memoMessage.orEmpty(),
                        )
                // When the local check passes, this branch polls seven times on its own and never
                // calls onQueryTradeResultAfterThirdPartySdk, unlike the shared path.
                if (verified) {
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.onThirdPartySdkPayConfirmed(options.orderCode)
                        val pollOk = pollTradeResultUntilSuccess(
                            options.orderCode,
                            tradeCh,
                            THIRD_PARTY_SDK_STANDARD_MAX_ATTEMPTS,
                        )
                        if (pollOk) {
                            callback.onPaySuccess(
                                options.orderCode,
                                PayChannel.ALIPAY.value,
                            )
                        } else {
                            callback.onPayFail(options.orderCode, "支付失败")
                        }
                    }
                    return
                }
                // A result that fails the local check is treated as PROCESSING, so the server is
                // still polled seven times.
                beginThirdPartyPayResultVerification(
                    callback,
                    options,
                    PayChannel.ALIPAY,
                    tradeCh,
                    ThirdPartySdkSignal.PROCESSING,
                )
            }

            // A cancel can still end in onPaySuccess if the server reports the trade as paid,
            // unless immediateFailOnUserCancel is set.
            override fun onCancel() {
                beginThirdPartyPayResultVerification(
                    callback,
                    options,
                    PayChannel.ALIPAY,
                    tradeCh,
                    ThirdPartySdkSignal.USER_CANCEL,
                )
            }

            // SDK errors are not reported as failures directly; they are polled like PROCESSING.
            override fun onError(error: String?) {
                beginThirdPartyPayResultVerification(
                    callback,
                    options,
                    PayChannel.ALIPAY,
                    tradeCh,
                    ThirdPartySdkSignal.PROCESSING,
                )
            }
        })
    }

    /**
     * 处理微信支付
     */
    private fun handleWechatPay(
        activity: Activity,
        submitResponse: SubmitOrderResponse?,
        callback: PaymentCallback,
        options: PaymentOptions
    ) {
        // Only a null response fails here; missing individual fields are passed on with the
        // defaults below.
        if (submitResponse == null) {
            callback.onPayFail(options.orderCode, "支付信息为空")
            return
        }

        // Null fields become empty strings, with Sign=WXPay and MD5 as the defaults for package
        // and sign type.
        val wechatPayInfo = PaymentManager.WechatPayInfo(
            appId = submitResponse.appId ?: "",
            partnerId = submitResponse.partnerId ?: "",
            prepayId = submitResponse.prepayId ?: "",
            packageValue = submitResponse.packageValue ?: "Sign=WXPay",
            nonceStr = submitResponse.nonceStr ?: "",
            timeStamp = submitResponse.timeStamp,
            sign = submitResponse.sign ?: "",
            signType = submitResponse.signType ?: "MD5"
        )
        val tradeCh = resolveStoredTradeChannel(options.payType.value)
        PaymentManager.wechatPay(
            activity,
            wechatPayInfo,
            options.orderCode,
            options.orderType,
            object : PaymentManager.PayCallback {
                // Every WeChat callback goes through the shared verification. Only this
                // message-only success passes SUCCESS, and it is polled the same seven times as
                // PROCESSING.
                override fun onSuccess(message: String?) {
                    beginThirdPartyPayResultVerification(
                        callback,
                        options,
                        PayChannel.WEIXIN,
                        tradeCh,
                        ThirdPartySdkSignal.SUCCESS,
                    )
                }

                override fun onSuccess(
                    payResultRaw: String?,
                    memoCode: String?,
                    memoMessage: String?,
                ) {
                    // 微信分支：回调只能说明 SDK 流程结束；业务是否成功必须服务端查单确认。
                    beginThirdPartyPayResultVerification(
                        callback,
                        options,
                        PayChannel.WEIXIN,
                        tradeCh,
                        ThirdPartySdkSignal.PROCESSING,
                    )
                }

                override fun onCancel() {
                    beginThirdPartyPayResultVerification(
                        callback,
                        options,
                        PayChannel.WEIXIN,
                        tradeCh,
                        ThirdPartySdkSignal.USER_CANCEL,
                    )
                }

                // Errors are polled like PROCESSING, so a WeChat payment is only declared failed
                // after the server query.
                override fun onError(error: String?) {
                    beginThirdPartyPayResultVerification(
                        callback,
                        options,
                        PayChannel.WEIXIN,
                        tradeCh,
                        ThirdPartySdkSignal.PROCESSING,
                    )
                }
            }
        )
    }

    /**
     * 处理连连微信支付：跳转小程序
     */
    private fun handleLianlianWechatPay(context: Context, options: PaymentOptions) {
        // Returns after logging only and invokes no callback here; submitPayment still reports
        // processing once this returns.
        if (!PaymentManager.isWechatInstalled(context)) {
            LogUtils.e(TAG, "微信未安装")
            return
        }

        val miniProgramId = LIANLIAN_MINI_PROGRAM_ID
        // Example: with orderType 2, orderCode A1, actuallyMoney 10.0 and no upgradeFlag, the path
        // is /pages/appwxpay/index?orderType=2&orderCode=A1&actuallyMoney=10.0; values are
        // appended without URL encoding.
        val path = buildString {
            append("/pages/appwxpay/index")
            append("?orderType=${options.orderType}")
            append("&orderCode=${options.orderCode}")
            append("&actuallyMoney=${options.actuallyMoney}")
            if (!options.upgradeFlag.isNullOrEmpty()) {
                append("&upgradeFlag=${options.upgradeFlag}")
            }
        }

        LogUtils.d(TAG, "连连微信支付 - 跳转小程序: path=$path")
        WeChatManager.launchMiniProgram(miniProgramId, path, EnvironmentManager.getWxOriginalIdType())
    }

    /**
     * 处理连连支付宝支付：在 WebView 中打开支付链接
     */
    private fun handleLianlianAlipay(
        activity: Activity,
        submitResponse: SubmitOrderResponse?,
        callback: PaymentCallback,
        options: PaymentOptions
    ) {
        val prePayOrderInfo = submitResponse?.prePayOrderInfo
        if (prePayOrderInfo.isNullOrEmpty()) {
            callback.onPayFail(options.orderCode, "支付信息为空")
            return
        }

        try {
            // prePayOrderInfo must be a JSON object; text that is not JSON throws and is reported
            // as a parse failure below.
            val json = JSONObject(prePayOrderInfo)
            val gatewayUrl = json.optString("gateway_url")

            // optString yields an empty string when gateway_url is absent, so only a URL
            // containing ://qr.alipay.com opens the WebView.
            if (gatewayUrl.isNotEmpty() && gatewayUrl.contains("://qr.alipay.com")) {
                LogUtils.d(TAG, "连连支付宝支付: gatewayUrl=$gatewayUrl")
                val intent = Intent(activity, WebViewActivity::class.java).apply {
                    putExtra("url", gatewayUrl)
                    putExtra("title", "支付宝支付")
                }
                activity.startActivity(intent)
                // Reports processing right after the WebView starts; this path makes no trade
                // query.
                callback.onPayProcessing(options.orderCode)
            } else {
                callback.onPayFail(options.orderCode, "支付链接无效")
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "解析连连支付宝支付信息失败", e)
            callback.onPayFail(options.orderCode, "支付信息解析失败")
        }
    }

    /**
     * 处理连连快捷支付
     *
     * 查询一次交易结果，以服务端返回的 tradeStatus 作为最终结果：
     * TRADE_SUCCESS 回调成功，否则回调失败。
     */
    private suspend fun handleLianlianQuickPay(options: PaymentOptions, callback: PaymentCallback) {
        // Queries once, with the fixed LIANLIAN_QUICK_PAY channel rather than the stored one; a
        // null result, a failed request or any other status counts as failure.
        queryTradeResult(
            orderCode = options.orderCode,
            tradeChannel = PayType.LIANLIAN_QUICK_PAY.value
        ) { result ->
            if (result?.tradeStatus == "TRADE_SUCCESS") {
                callback.onPaySuccess(options.orderCode, PayChannel.LIANLIAN_QUICK_PAY.value)
            } else {
                callback.onPayFail(options.orderCode, "支付失败")
            }
        }
    }

    /**
     * 查询交易结果（单次，不轮询），在 IO 中执行请求后通过 callback 返回结果。
     */
    private suspend fun queryTradeResult(
        orderCode: String,
        tradeChannel: String,
        callback: (TradeResult?) -> Unit
    ) {
        // The request runs in the IO context. The callback is invoked afterwards on the main
        // thread, outside the request's error handling.
        val result = withContext(Dispatchers.IO) {
            try {
                val response = Api.queryTradeResult(orderCode, tradeChannel)
                if (response.status == 0) {
                    response.data
                } else {
                    null
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "queryTradeResult error", e)
                null
            }
        }
        withContext(Dispatchers.Main) {
            callback(result)
        }
    }

    /**
     * 在宣布支付成败前：最多查询 [maxAttempts] 次交易结果（每次 IO），相邻两次间隔 [POLL_INTERVAL_MS]；
     * 任一次 `tradeStatus` 为 `TRADE_SUCCESS` 即停并返回 true；全部失败返回 false。
     */
    suspend fun pollTradeResultUntilSuccess(
        orderCode: String,
        tradeChannel: String,
        maxAttempts: Int = ON_SHOW_POLL_MAX_ATTEMPTS,
    ): Boolean {
        // Example: weixin becomes WEIXIN and LIANLIAN_ALIPAY becomes ALIPAY before any query is
        // sent.
        val normalizedChannel = normalizeTradeChannelForQuery(tradeChannel)
        // With 7 attempts, queries start roughly 0, 400, and so on up to 2400 ms of waiting after
        // the first, which is six waits plus request time; with 6 attempts the last one starts
        // after 2000 ms.
        for (attempt in 0 until maxAttempts) {
            val result = queryTradeResultOnce(orderCode, normalizedChannel)
            // A null result from a failed request simply moves on to the next attempt.
            if (result?.tradeStatus == "TRADE_SUCCESS") {
                return true
            }
            // There is no delay after the final attempt, so a failed poll returns as soon as the
            // last query ends.
            if (attempt < maxAttempts - 1) {
                delay(POLL_INTERVAL_MS)
            }
        }
        return false
    }

    /**
     * Unlike queryTradeResult, this returns the value instead of calling back, and it catches
     * exceptions so that one failed request never ends the poll.
     */
    private suspend fun queryTradeResultOnce(orderCode: String, tradeChannel: String): TradeResult? =
        withContext(Dispatchers.IO) {
            try {
                val response = Api.queryTradeResult(orderCode, tradeChannel)
                if (response.status == 0) response.data else null
            } catch (e: Exception) {
                LogUtils.e(TAG, "queryTradeResult error", e)
                null
            }
        }

    /**
     * query 的 tradeChannel 仅接受 ALIPAY / WEIXIN / BALANCE / LIANLIAN_QUICK_PAY；
     * LIANLIAN_WEIXIN 按 WEIXIN 查询，其余按 ALIPAY 查询。
     */
    private fun normalizeTradeChannelForQuery(raw: String): String =
        when (raw.uppercase()) {
            // The input is uppercased first, so weixin returns WEIXIN; any value not listed here,
            // such as LIANLIAN_ALIPAY, is queried as ALIPAY.
            PayType.WEIXIN.value,
            PayType.BALANCE.value,
            PayType.LIANLIAN_QUICK_PAY.value,
            PayType.ALIPAY.value,
            -> raw.uppercase()
            // 连连微信按 WEIXIN 参与 query
            "LIANLIAN_WEIXIN", -> PayType.WEIXIN.value
            else -> PayType.ALIPAY.value
        }

    /** 优先 [AppStorageManager.getOrderPayType]，再用外层 [fallbackPayType]。 */
    private fun resolveStoredTradeChannel(fallbackPayType: String): String {
        // A blank stored value is treated as absent. For example, a stored " LIANLIAN_WEIXIN "
        // returns LIANLIAN_WEIXIN, and a null store returns the fallback.
        val fromStorage = AppStorageManager.orderPayType?.trim().takeIf { !it.isNullOrEmpty() }
        return fromStorage ?: fallbackPayType
    }

    /**
     * 在第三方支付 SDK 关闭/回调后：立即下发 UI，再在 Main 协程中轮询交易结果。
     * 成功/处理中轮询 [THIRD_PARTY_SDK_STANDARD_MAX_ATTEMPTS] 次，用户取消轮询 [ON_SHOW_POLL_MAX_ATTEMPTS] 次。
     */
    internal fun beginThirdPartyPayResultVerification(
        callback: PaymentCallback,
        options: PaymentOptions,
        payChannel: PayChannel,
        tradeChannel: String,
        signal: ThirdPartySdkSignal,
    ) {
        // This is the only path here that skips both polling and onThirdPartySdkPayConfirmed.
        if (signal == ThirdPartySdkSignal.USER_CANCEL && options.immediateFailOnUserCancel) {
            callback.onPayCancel(options.orderCode)
            return
        }
        // Called for every signal that gets past the check above, cancel included.
        callback.onThirdPartySdkPayConfirmed(options.orderCode)

        // A cancel skips the query-start hook, so callers that set LOADING there show no loading
        // while a cancelled payment is checked.
        if (signal != ThirdPartySdkSignal.USER_CANCEL) {
            callback.onQueryTradeResultAfterThirdPartySdk(options.orderCode)
        }
        // Example: USER_CANCEL polls 6 times, while SUCCESS and PROCESSING poll 7 times.
        val maxAttempts = when (signal) {
            ThirdPartySdkSignal.SUCCESS,
            ThirdPartySdkSignal.PROCESSING,
            -> THIRD_PARTY_SDK_STANDARD_MAX_ATTEMPTS
            ThirdPartySdkSignal.USER_CANCEL -> ON_SHOW_POLL_MAX_ATTEMPTS
        }
        // This is a fresh scope not tied to the caller, so cancelling the caller's coroutine does
        // not stop this poll, and its callbacks can arrive after the Activity is gone.
        CoroutineScope(Dispatchers.Main).launch {
            val ok = pollTradeResultUntilSuccess(
                options.orderCode,
                tradeChannel,
                maxAttempts,
            )
            if (ok) {
                callback.onPaySuccess(options.orderCode, payChannel.value)
            } else {
                callback.onPayFail(options.orderCode, "支付失败")
            }
        }
    }

    // MARK: - Main Payment Function

    /**
     * 提交支付（整合统一下单和支付流程）
     * 协程取消时重新抛出 [CancellationException]，不调用 [PaymentCallback.onPayFail]。
     *
     * @param activity Activity 上下文
     * @param options 支付选项配置
     * @param callback 支付回调
     */
    suspend fun submitPayment(
        activity: Activity, 
        options: PaymentOptions,
        callback: PaymentCallback
    ) {
        try {
            LogUtils.d(TAG, "submitPayment: payType=${options.payType}, orderCode=${options.orderCode}")
            // On the success path this runs once, after the network phase; the failure branch
            // calls it just before onPayFail, so the loading end always comes before the pay UI or
            // the failure.
            val netClose = {
                callback.onPaySubmitNetworkPhaseEndBeforePresentingPayUi(options.orderCode)
            }

            callback.onPaySubmitNetworkPhaseStart(options.orderCode)
            // Balance skips the pre-submit call; other types take the server's suggested type when
            // one comes back, and that is how LIANLIAN_WEIXIN and LIANLIAN_ALIPAY reach the
            // branches below.
            val submitPayType = if (options.payType == PayType.BALANCE) {
                options.payType.value
            } else {
                preSubmit(
                    supportLianLian = options.supportLianLian,
                    payType = options.payType.value
                )?.payType ?: options.payType.value
            }
            LogUtils.d(TAG, "submitPayType: $submitPayType")
            // Stored before submission so that the SDK handlers read it back through
            // resolveStoredTradeChannel when they pick the query channel.
            AppStorageManager.orderPayType = submitPayType

            var submitResponse: SubmitOrderResponse? = null

            // LIANLIAN_WEIXIN skips order submission entirely, so submitResponse stays null on
            // that path.
            if (submitPayType != "LIANLIAN_WEIXIN") {
                when (val submitOutcome = submitOrder(options)) {
                    is SubmitOrderOutcome.Failure -> {
                        netClose()
                        callback.onPayFail(options.orderCode, submitOutcome.message)
                        return
                    }
                    is SubmitOrderOutcome.Success -> {
                        submitResponse = submitOutcome.data
                        LogUtils.d(
                            TAG,
                            "submitResponse: prePayOrderInfo=${submitOutcome.data.prePayOrderInfo?.take(50)}..."
                        )
                    }
                }
            }

            netClose()

            // The LianLian branches are chosen by submitPayType and the rest by the requested
            // options.payType, so a server-suggested type other than these two changes nothing
            // below.
            if (submitPayType == "LIANLIAN_WEIXIN") {
                handleLianlianWechatPay(activity, options)
                callback.onPayProcessing(options.orderCode)
            } else if (submitPayType == "LIANLIAN_ALIPAY") {
                handleLianlianAlipay(activity, submitResponse, callback, options)
            } else {
                when {
                    options.payType == PayType.ALIPAY ->
                        handleAlipay(activity, submitResponse, callback, options)
                    options.payType == PayType.WEIXIN ->
                        handleWechatPay(activity, submitResponse, callback, options)
                    // Balance reports success as soon as submission succeeds, with no trade query.
                    options.payType == PayType.BALANCE -> {
                        val tradeCh = PayChannel.BALANCE.value
                        callback.onPaySuccess(options.orderCode, tradeCh)
                    }
                    options.payType == PayType.LIANLIAN_QUICK_PAY ->
                        handleLianlianQuickPay(options, callback)
                    else ->
                        callback.onPayFail(options.orderCode, "不支持的支付方式")
                }
            }
        } catch (e: CancellationException) {
            LogUtils.d(TAG, "submitPayment cancelled: orderCode=${options.orderCode}")
            // Rethrown without any callback, so the network-phase end hook is not called on
            // cancellation.
            throw e
        } catch (e: Exception) {
            LogUtils.e(TAG, "submitPayment error", e)
            // Ends the network phase before failing; if the exception comes after netClose has
            // run, this hook runs a second time.
            callback.onPaySubmitNetworkPhaseEndBeforePresentingPayUi(options.orderCode)
            callback.onPayFail(options.orderCode, e.message ?: "支付失败")
        }
    }

    // MARK: - Helper Functions

    /**
     * 将支付类型转换为支付渠道
     */
    fun payTypeToChannel(payType: PayType): Int {
        // The when covers every PayType, so adding an enum entry forces an update here.
        return when (payType) {
            PayType.ALIPAY -> PayChannel.ALIPAY.value
            PayType.WEIXIN -> PayChannel.WEIXIN.value
            PayType.BALANCE -> PayChannel.BALANCE.value
            PayType.LIANLIAN_QUICK_PAY -> PayChannel.LIANLIAN_QUICK_PAY.value
        }
    }

    /**
     * 解析支付类型字符串
     */
    fun parsePayType(payType: String): PayType {
        // Matching is exact and case-sensitive, so unknown strings such as weixin or
        // LIANLIAN_WEIXIN map to ALIPAY.
        return when (payType) {
            PayType.ALIPAY.value -> PayType.ALIPAY
            PayType.WEIXIN.value -> PayType.WEIXIN
            PayType.BALANCE.value -> PayType.BALANCE
            PayType.LIANLIAN_QUICK_PAY.value -> PayType.LIANLIAN_QUICK_PAY
            else -> PayType.ALIPAY
        }
    }

    // MARK: - Constants

    /** 连连支付小程序 ID（根据实际小程序 ID 填写） */
    internal const val LIANLIAN_MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID"
}
