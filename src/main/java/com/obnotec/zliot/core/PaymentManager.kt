/*
 * Starts WeChat Pay and Alipay payments and delivers their outcomes to a PayCallback. Alipay runs
 * PayTask on a new thread and posts the mapped resultStatus back through mainHandler. WeChat Pay
 * stores the callback in pendingWechatCallback and sends a PayReq; the outcome then arrives
 * through handleWechatPayIntent and handleWechatPayResult. The JSON entry points only parse
 * parameters into WechatPayInfo before calling wechatPay. lianlianWechatPay builds a mini program
 * path and reports only whether the launch succeeded.
 */
package com.obnotec.zliot.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.obnotec.zliot.utils.LogUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.json.JSONObject

/**
 * 微信支付 / 支付宝 SDK 调起与回调分发。
 */
object PaymentManager {

    private const val TAG = "PaymentManager"
    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"

    /** 支付宝 resultStatus：9000 成功，8000/6004 处理中，6001 用户取消 */
    private const val ALIPAY_SUCCESS = "9000"
    private const val ALIPAY_CANCEL = "6001"

    /**
     * Bound to the main looper, so each Alipay result reaches its callback on the UI thread,
     * whichever thread ran the payment.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 等待 WXPayEntryActivity 回调的微信支付回调 */
    private var pendingWechatCallback: PayCallback? = null

    /**
     * SDK 回调。实现 onPay* 一组，或 onSuccess/onCancel/onError 一组；未实现的一组转给另一组。
     */
    interface PayCallback {
        /**
         * Every method has an empty or forwarding default, so an implementer overrides only what
         * it needs, and unhandled outcomes do nothing.
         */
        fun onPaySuccess() {}
        fun onPayProcessing() {}
        fun onPayCancel() {}
        fun onPayError(message: String) {}

        fun onSuccess(message: String?) = onPaySuccess()

        /** 支付宝结果：[payResultRaw] 为 result，[memoCode] 为 resultStatus，[memoMessage] 为 memo */
        fun onSuccess(payResultRaw: String?, memoCode: String?, memoMessage: String?) {
            // Example: status "8000" reaches here from alipay and, with the default, ends in
            // onPayProcessing; only "9000" counts as success.
            if (memoCode == ALIPAY_SUCCESS) onPaySuccess() else onPayProcessing()
        }

        fun onCancel() = onPayCancel()
        fun onError(error: String?) = onPayError(error.orEmpty())
    }

    data class WechatPayInfo(
        val appId: String,
        val partnerId: String,
        val prepayId: String,
        val packageValue: String,
        val nonceStr: String,
        val timeStamp: Long,
        val sign: String,
        val signType: String
    )

    fun isWechatInstalled(context: Context): Boolean = WeChatManager.isInstalled(context)

    fun isAlipayInstalled(context: Context): Boolean {
        return try {
            // Throws NameNotFoundException when the package is absent, which is how false is
            // returned.
            context.packageManager.getPackageInfo(ALIPAY_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 调起支付宝（SDK 要求在子线程调用），结果回到主线程。
     */
    fun alipay(activity: Activity, payInfo: String, callback: PayCallback) {
        // A fresh thread per call runs payV2; an exception thrown there is logged and turned into
        // a null result.
        Thread {
            val result = try {
                PayTask(activity).payV2(payInfo, true)
            } catch (e: Exception) {
                LogUtils.e(TAG, "alipay error", e)
                null
            }
            mainHandler.post {
                // A null result comes only from the exception path above and is reported with the
                // fixed failure message.
                if (result == null) {
                    callback.onError("支付失败")
                    return@post
                }
                val status = result["resultStatus"]
                val raw = result["result"]
                val memo = result["memo"]
                LogUtils.d(TAG, "alipay resultStatus=$status memo=$memo")
                when (status) {
                    // "8000" and "6004" also go to the three-argument onSuccess, which decides
                    // between success and processing.
                    ALIPAY_SUCCESS, "8000", "6004" -> callback.onSuccess(raw, status, memo)
                    ALIPAY_CANCEL -> callback.onCancel()
                    else -> callback.onError(memo?.takeIf { it.isNotBlank() } ?: "支付失败")
                }
            }
        }.start()
    }

    /**
     * 支付宝 SDK 是否认为支付成功：resultStatus 为 9000，且 result 中
     * alipay_trade_app_pay_response.code 为 10000。
     */
    fun parseAlipaySdkConsideredSuccessful(
        payResultRaw: String,
        memoCode: String,
        memoMessage: String
    ): Boolean {
        // Anything but "9000" fails before parsing. Example: "9000" with
        // {"alipay_trade_app_pay_response":{"code":"10000"}} gives true; a missing response object
        // or another code gives false, and malformed JSON is logged and gives false.
        if (memoCode != ALIPAY_SUCCESS) return false
        return try {
            val response = JSONObject(payResultRaw).optJSONObject("alipay_trade_app_pay_response")
            response?.optString("code") == "10000"
        } catch (e: Exception) {
            LogUtils.e(TAG, "parse alipay result failed: $memoMessage", e)
            false
        }
    }

    /**
     * 调起微信支付，结果经 WXPayEntryActivity → [handleWechatPayResult] 回调。
     */
    fun wechatPay(
        context: Context,
        payInfo: WechatPayInfo,
        orderCode: String,
        orderType: Int,
        callback: PayCallback
    ) {
        val api = WeChatManager.getApi()
        // With no API instance the error is reported and no callback is stored.
        if (api == null) {
            callback.onError("微信未初始化")
            return
        }
        val req = PayReq().apply {
            appId = payInfo.appId
            partnerId = payInfo.partnerId
            prepayId = payInfo.prepayId
            packageValue = payInfo.packageValue
            nonceStr = payInfo.nonceStr
            timeStamp = payInfo.timeStamp.toString()
            sign = payInfo.sign
            signType = payInfo.signType
        }
        LogUtils.d(TAG, "wechatPay: orderCode=$orderCode orderType=$orderType")
        // Stored before sendReq because the result comes later through handleWechatPayResult; only
        // one pending callback is kept, so a second payment started before the first result
        // replaces it.
        pendingWechatCallback = callback
        if (!api.sendReq(req)) {
            // A failed send is reported at once, and the stored callback is cleared so a later
            // result cannot reach it.
            pendingWechatCallback = null
            callback.onError("调起微信支付失败")
        }
    }

    fun wechatPayFromJson(
        context: Context,
        payParams: String,
        orderId: String,
        orderType: Int,
        callback: PayCallback
    ) {
        val json = try {
            JSONObject(payParams)
        } catch (e: Exception) {
            LogUtils.e(TAG, "wechatPayFromJson parse error", e)
            // A parse failure reports the error and stops before any request is built.
            callback.onError("支付参数解析失败")
            return
        }
        wechatPayFromPayInfoJson(context, json, orderId, orderType, callback)
    }

    fun wechatPayFromPayInfoJson(
        context: Context,
        payInfo: JSONObject,
        orderCode: String,
        orderType: Int,
        callback: PayCallback
    ) {
        // Returns the first non-blank value among the given keys, or an empty string; optString
        // gives "" for absent keys.
        fun field(vararg keys: String): String =
            keys.firstNotNullOfOrNull { key -> payInfo.optString(key).takeIf { it.isNotBlank() } }.orEmpty()

        // Example: {"package":"Prepay","timestamp":"123"} gives packageValue "Prepay" and
        // timeStamp 123. A non-numeric timestamp becomes 0, and a missing package or signType
        // falls back to "Sign=WXPay" or "MD5".
        val info = WechatPayInfo(
            appId = field("appId"),
            partnerId = field("partnerId"),
            prepayId = field("prepayId"),
            packageValue = field("packageValue", "package").ifEmpty { "Sign=WXPay" },
            nonceStr = field("nonceStr"),
            timeStamp = field("timeStamp", "timestamp").toLongOrNull() ?: 0L,
            sign = field("sign"),
            signType = field("signType").ifEmpty { "MD5" }
        )
        wechatPay(context, info, orderCode, orderType, callback)
    }

    /**
     * 连连微信支付：跳转支付小程序，结果由页面回显后查单确认。
     */
    fun lianlianWechatPay(
        orderId: String,
        orderAmount: String,
        orderType: Int,
        orderCategory: String?
    ): Boolean {
        // Example: orderType 2, orderId "A1", amount "9.90" and no category give
        // /pages/appwxpay/index?orderType=2&orderCode=A1&actuallyMoney=9.90; upgradeFlag is added
        // only for a non-empty category.
        val path = buildString {
            append("/pages/appwxpay/index")
            append("?orderType=$orderType")
            append("&orderCode=$orderId")
            append("&actuallyMoney=$orderAmount")
            if (!orderCategory.isNullOrEmpty()) {
                append("&upgradeFlag=$orderCategory")
            }
        }
        LogUtils.d(TAG, "lianlianWechatPay: path=$path")
        // The Boolean comes straight from WeChatManager.launchMiniProgram, and no PayCallback is
        // stored on this path.
        return WeChatManager.launchMiniProgram(
            PaymentHelper.LIANLIAN_MINI_PROGRAM_ID,
            path,
            EnvironmentManager.getWxOriginalIdType()
        )
    }

    /** WXPayEntryActivity 收到回调 Intent 时调用；无法处理时直接关闭页面 */
    fun handleWechatPayIntent(activity: Activity, intent: Intent, handler: IWXAPIEventHandler) {
        // No API instance counts as not handled.
        val handled = WeChatManager.getApi()?.handleIntent(intent, handler) ?: false
        if (!handled) activity.finish()
    }

    /** 微信支付结果：0 成功，-2 用户取消，其余失败 */
    fun handleWechatPayResult(errCode: Int) {
        // The callback is taken and cleared first, so each payment is answered at most once, and a
        // result with nothing pending is dropped.
        val callback = pendingWechatCallback ?: return
        pendingWechatCallback = null
        when (errCode) {
            BaseResp.ErrCode.ERR_OK -> callback.onSuccess("支付成功")
            BaseResp.ErrCode.ERR_USER_CANCEL -> callback.onCancel()
            else -> callback.onError("支付失败")
        }
    }
}
