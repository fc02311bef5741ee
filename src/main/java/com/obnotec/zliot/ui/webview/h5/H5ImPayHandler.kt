/*
 * Routes a payment request from the H5 IM page by submitPayType: Lianlian Alipay opens a web page,
 * Lianlian WeChat launches a mini program, and anything else goes to the standard Alipay or WeChat
 * SDK path chosen by payType. One shared callback reports back to H5 through msgFromApp, sending
 * the order code on success and failPayload on cancel or error. Every outcome clears
 * pendingH5ImPayOrderCode. The two Lianlian flows store the order code as pending and then only
 * signal processing, so the result reaches H5 later through deliverPendingPayResultIfAny once the
 * customer-service IM page is shown again.
 */
package com.obnotec.zliot.ui.webview.h5

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.PaymentManager
import com.obnotec.zliot.core.WeChatManager
import com.obnotec.zliot.ui.common.WebViewActivity
import com.obnotec.zliot.utils.CenterToast

import org.json.JSONObject

/** IM 页 H5 支付分发。 */
object H5ImPayHandler {

    private const val LIANLIAN_MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID"

    private const val ALIPAY_GATEWAY_HOST = "qr.alipay.com"

    const val PAY_FAIL_PAYLOAD = "pay_fail"

    fun handle(
        activity: FragmentActivity,
        host: H5WebViewHost,
        options: JSONObject,
        failPayload: String = PAY_FAIL_PAYLOAD
    ) {
        val orderCode = options.optString("orderCode", "")
        // submitPayType is trimmed, so blank or whitespace-only values fall through to the
        // standard branch of the dispatch below; the payType fallback is used only for the start
        // log.
        val submitPayType = options.optString("submitPayType").trim()
        val payType = submitPayType.ifEmpty { options.optString("payType") }
        H5BridgeLog.payStart(orderCode, payType)

        // On success, cancel and error the callback clears the pending order code first, so a
        // result already sent here is not delivered a second time when the IM page is shown again.
        val callback = object : PaymentManager.PayCallback {
            override fun onPaySuccess() {
                AppStorageManager.pendingH5ImPayOrderCode = null
                H5BridgeLog.payResult(true, orderCode)
                // Success sends the order code as read from options, which is an empty string when
                // orderCode was absent.
                host.evalJsStringCall("msgFromApp", orderCode)
            }

            override fun onPayCancel() {
                AppStorageManager.pendingH5ImPayOrderCode = null
                H5BridgeLog.payResult(false, failPayload)
                host.evalJsStringCall("msgFromApp", failPayload)
            }

            override fun onPayError(message: String) {
                AppStorageManager.pendingH5ImPayOrderCode = null
                // The error message only reaches the log; H5 always receives failPayload.
                H5BridgeLog.payResult(false, "$failPayload error=$message")
                host.evalJsStringCall("msgFromApp", failPayload)
            }

            // Processing leaves the pending order code in storage so deliverPendingPayResultIfAny
            // can post it later.
            override fun onPayProcessing() = Unit
        }

        when (submitPayType) {
            "LIANLIAN_ALIPAY" ->
                handleLianlianAlipay(activity, options, orderCode, callback)

            "LIANLIAN_WEIXIN" ->
                handleLianlianWeixin(activity, options, orderCode, callback)

            else -> handleStandardPay(activity, options, callback, failPayload)
        }
    }

    /** 回到 IM 页时投递挂起的支付结果（订单号）。 */
    fun deliverPendingPayResultIfAny(host: H5WebViewHost) {
        // On other pages the pending code stays stored until the IM page calls this again.
        if (!host.isCustomerServiceImPage()) return
        // Null, empty and whitespace-only values all become "" and deliver nothing.
        val orderCode = AppStorageManager.pendingH5ImPayOrderCode?.trim().orEmpty()
        if (orderCode.isEmpty()) return
        // Cleared before the JS call so each stored code is posted at most once.
        AppStorageManager.pendingH5ImPayOrderCode = null
        H5BridgeLog.nativeToH5(host.bridgeLogName, "msgFromApp(pendingOrderCode)")
        host.evalJsStringCall("msgFromApp", orderCode)
    }

    private fun handleLianlianAlipay(
        activity: FragmentActivity,
        options: JSONObject,
        orderCode: String,
        callback: PaymentManager.PayCallback
    ) {
        val gatewayUrl = options.optString("gateway_url").trim()
        // Rejects empty URLs and any URL that fails the scheme and host check below, before
        // storing any pending state.
        if (gatewayUrl.isEmpty() || !isAlipayGatewayUrl(gatewayUrl)) {
            callback.onPayError("支付链接无效")
            return
        }
        // A missing app is reported as a cancel, not an error, after showing a toast.
        if (!PaymentManager.isAlipayInstalled(activity)) {
            CenterToast.show(activity, "请先安装支付宝")
            callback.onPayCancel()
            return
        }

        AppStorageManager.orderPayType = "LIANLIAN_ALIPAY"
        // A blank order code is stored as null, so nothing is posted when the IM page returns.
        AppStorageManager.pendingH5ImPayOrderCode = orderCode.takeIf { it.isNotBlank() }

        // The gateway URL is opened in the in-app WebViewActivity and not passed to the Alipay
        // SDK.
        activity.startActivity(Intent(activity, WebViewActivity::class.java).apply {
            putExtra("url", gatewayUrl)
            putExtra("title", "支付宝支付")
        })
        H5BridgeLog.dispatchHandled(H5EventType.PAY.type, "WebViewActivity Lianlian Alipay")
        callback.onPayProcessing()
    }

    private fun isAlipayGatewayUrl(url: String): Boolean {
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        val scheme = uri.scheme?.lowercase() ?: return false
        if (scheme != "https" && scheme != "http") return false
        return uri.encodedAuthority.equals(ALIPAY_GATEWAY_HOST, ignoreCase = true)
    }

    private fun handleLianlianWeixin(
        activity: FragmentActivity,
        options: JSONObject,
        orderCode: String,
        callback: PaymentManager.PayCallback
    ) {
        if (!PaymentManager.isWechatInstalled(activity)) {
            CenterToast.show(activity, "请先安装微信")
            callback.onPayCancel()
            return
        }

        AppStorageManager.orderPayType = "LIANLIAN_WEIXIN"
        // Stored before the launch, so the failure branch below must clear it again.
        AppStorageManager.pendingH5ImPayOrderCode = orderCode.takeIf { it.isNotBlank() }

        val actuallyMoney = options.optString("actuallyMoney", "")
        // Values are inserted as they come. For example, orderCode "A1" and actuallyMoney "9.90"
        // give "/pages/appwxpay/index?orderType=3&orderCode=A1&actuallyMoney=9.90"; a blank amount
        // drops the last pair.
        val path = buildString {
            append("/pages/appwxpay/index?orderType=3")
            append("&orderCode=")
            append(orderCode)
            if (actuallyMoney.isNotBlank()) {
                append("&actuallyMoney=")
                append(actuallyMoney)
            }
        }
        val launched = WeChatManager.launchMiniProgram(
            LIANLIAN_MINI_PROGRAM_ID,
            path,
            EnvironmentManager.getWxOriginalIdType()
        )
        if (!launched) {
            AppStorageManager.pendingH5ImPayOrderCode = null
            callback.onPayError("无法跳转微信支付")
            return
        }
        H5BridgeLog.dispatchHandled(H5EventType.PAY.type, "WeChatManager.launchMiniProgram")
        callback.onPayProcessing()
    }

    private fun handleStandardPay(
        activity: FragmentActivity,
        options: JSONObject,
        callback: PaymentManager.PayCallback,
        failPayload: String
    ) {
        // payType is read again untrimmed, so " ALIPAY" lands in the unknown branch.
        val payType = options.optString("payType")
        val orderCode = options.optString("orderCode", "")
        when (payType) {
            "ALIPAY" -> {
                if (!PaymentManager.isAlipayInstalled(activity)) {
                    CenterToast.show(activity, "请先安装支付宝")
                    callback.onPayCancel()
                    return
                }
                PaymentManager.alipay(
                    activity,
                    H5PayPayloadUtil.resolvePrePayOrderInfoString(options),
                    callback
                )
            }
            "WEIXIN" -> {
                if (!PaymentManager.isWechatInstalled(activity)) {
                    CenterToast.show(activity, "请先安装微信")
                    callback.onPayCancel()
                    return
                }
                val payInfo = H5PayPayloadUtil.resolvePrePayOrderInfoJson(options)
                // The JSON-object form of the prepay info is tried first; the string form is used
                // only when it resolves to null.
                if (payInfo != null) {
                    PaymentManager.wechatPayFromPayInfoJson(activity, payInfo, orderCode, 0, callback)
                } else {
                    val payJson = H5PayPayloadUtil.resolvePrePayOrderInfoString(options)
                    PaymentManager.wechatPayFromJson(activity, payJson, orderCode, 0, callback)
                }
            }
            else -> {
                // An unknown payType passes failPayload as the error message, so H5 receives
                // failPayload.
                H5BridgeLog.dispatchRejected(H5EventType.PAY.type, "unknown payType=$payType")
                callback.onPayError(failPayload)
            }
        }
    }
}
