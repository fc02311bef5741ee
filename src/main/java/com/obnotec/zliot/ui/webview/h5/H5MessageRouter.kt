/*
 * Routes each JSON message the H5 page sends to the app, using its "type" field. A message passes
 * first to the page delegate, then to the store, customer-service, article and common handlers in
 * that order, and the first one that returns true stops the chain. Types that none of them claim
 * fall to built-in branches for payment, tab bar, back navigation, logout, scanning and page
 * jumps. Results go back to the page through host.evalJsStringCall, and payment replies are shaped
 * by config.payCallbackStyle. The scan launcher is registered while the router is being
 * constructed, and AndroidX only allows that before the owning activity or fragment reaches
 * STARTED.
 */
package com.obnotec.zliot.ui.webview.h5

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.core.PaymentManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.ScanCodeActivity
import com.obnotec.zliot.ui.login.LoginActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil
import org.json.JSONObject

/**
 * H5 → App 消息路由（[H5EventType] 分发 + delegate 优先）。
 */
internal class H5MessageRouter(
    private val bridgeOwner: H5BridgeOwner,
    private val host: H5WebViewHost,
    private val config: H5WebViewConfig,
) {

    /**
     * Registered once at construction, so each handleScanCode call reuses the same launcher. A
     * result reaches the page only if the scan returned RESULT_OK, the bridge is still alive, and
     * the "scan_result" extra is non-empty.
     */
    private val scanCodeLauncher: ActivityResultLauncher<Intent> =
        bridgeOwner.getActivityResultCaller().registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode != Activity.RESULT_OK || !bridgeOwner.isBridgeAlive()) return@registerForActivityResult
            // orEmpty turns both a missing Intent and a missing extra into "", so the single
            // isEmpty check below covers both cases.
            val code = result.data?.getStringExtra("scan_result").orEmpty()
            if (code.isEmpty()) return@registerForActivityResult
            H5BridgeLog.dispatchHandled(H5EventType.SCAN_CODE.type, "msgFromApp_scanCode(result)")
            host.evalJsStringCall("msgFromApp_scanCode", code)
        }

    fun dispatch(options: JSONObject) {
        val eventType = options.optString("type")
        // optString returns "" for a missing key, so an absent type and a whitespace-only type are
        // rejected the same way.
        if (eventType.isBlank()) {
            H5BridgeLog.dispatchRejected("(empty)", "missing type in payload")
            return
        }
        H5BridgeLog.h5ToNativeDispatch(bridgeOwner.bridgeLogName, options)
        // The page delegate gets the host so it can reply to the page itself; if it returns true,
        // no shared handler or built-in branch sees the message.
        val pageDelegate = config.pageDelegate
        if (pageDelegate != null && pageDelegate.onH5Message(eventType, options, host)) {
            H5BridgeLog.dispatchDelegateConsumed(eventType, pageDelegate.javaClass.simpleName)
            return
        }
        // The "== true" comparison treats an unset handler (null) as not handled, so dispatch
        // moves on to the next handler.
        if (config.storeBridgeHandler?.handle(eventType, options) == true) {
            H5BridgeLog.dispatchHandled(eventType, "H5StoreBridgeHandler")
            return
        }
        if (config.customerServiceBridgeHandler?.handle(eventType, options) == true) {
            H5BridgeLog.dispatchHandled(eventType, "H5CustomerServiceBridgeHandler")
            return
        }
        if (config.articleBridgeHandler?.handle(eventType, options) == true) {
            H5BridgeLog.dispatchHandled(eventType, "H5ArticleBridgeHandler")
            return
        }
        if (config.commonBridgeHandler?.handle(eventType, options) == true) {
            H5BridgeLog.dispatchHandled(eventType, "H5CommonBridgeHandler")
            return
        }
        when (eventType) {
            // When payment is disabled, the page still gets a failure callback through
            // rejectPayment instead of having its request silently dropped.
            H5EventType.PAY.type -> {
                if (!config.allowPayment) {
                    rejectPayment(eventType)
                    return
                }
                handlePay(options)
            }

            H5EventType.PAY_CB.type -> {
                if (!config.allowPayment) {
                    rejectPayment(eventType)
                    return
                }
                // This echoes orderCode through msgFromApp whatever payCallbackStyle says; a
                // missing orderCode is sent as "".
                val orderCode = options.optString("orderCode")
                H5BridgeLog.dispatchHandled(eventType, "msgFromApp(orderCode)")
                host.evalJsStringCall("msgFromApp", orderCode)
            }

            H5EventType.SHOW_TAB_BAR.type -> {
                (bridgeOwner.requireBridgeActivity() as? MainActivity)?.requestStoreH5ShowTabBar()
                H5BridgeLog.dispatchHandled(eventType, "MainActivity.requestStoreH5ShowTabBar()")
            }

            H5EventType.HIDE_TAB_BAR.type -> {
                // Outside MainActivity the safe call yields null, which is not true, so the
                // message is logged as rejected rather than handled.
                val handled = (bridgeOwner.requireBridgeActivity() as? MainActivity)?.requestStoreH5HideTabBar() == true
                if (handled) {
                    H5BridgeLog.dispatchHandled(eventType, "MainActivity.requestStoreH5HideTabBar()")
                } else {
                    H5BridgeLog.dispatchRejected(
                        eventType,
                        "ignored: not on visible store tab (store foreground required)",
                    )
                }
            }

            H5EventType.BACK_APP.type -> {
                handleBackApp()
                H5BridgeLog.dispatchHandled(eventType, "backApp + switchTab(device)")
            }

            H5EventType.BACK.type -> {
                // WebView history is used only if the config prefers it and history exists;
                // otherwise the activity's back dispatcher runs, which may close the screen.
                if (config.preferWebViewBack && host.canGoBackInWebView()) {
                    host.goBackInWebView()
                    H5BridgeLog.dispatchHandled(eventType, "WebView.goBack")
                } else {
                    handleBack()
                    H5BridgeLog.dispatchHandled(eventType, "onBackPressed")
                }
            }

            H5EventType.BACK_HOME.type, H5EventType.SECONDARY_AUTH_DONE.type -> {
                handleBackHome()
                H5BridgeLog.dispatchHandled(eventType, "DeviceNavHelper.toDeviceHome")
            }

            // This type has no H5EventType entry; it only records a tracking click and does not
            // navigate.
            SECONDARY_AUTH_SUCCESS -> {
                TrackingUtil.trackClick(TRACKING_SECONDARY_AUTH_SUCCESS)
                H5BridgeLog.dispatchHandled(eventType, "secondaryAuthSuccess tracking")
            }

            H5EventType.LOGIN_OUT.type -> {
                handleLoginOut()
                H5BridgeLog.dispatchHandled(eventType, "logout + LoginActivity")
            }

            H5EventType.PERMISSION.type, H5EventType.OPEN_AUTHOR.type -> {
                H5WebViewHost.openAppAuthorizeSetting(bridgeOwner)
                H5BridgeLog.dispatchHandled(eventType, "openAppAuthorizeSetting")
            }

            // Logging happens inside handleScanCode, because that method can return early when the
            // bridge is gone.
            H5EventType.SCAN_CODE.type -> handleScanCode()

            H5EventType.TARGET_TO_PAGE.type -> {
                handleTargetToPageFallback(options)
                H5BridgeLog.dispatchHandled(eventType, "targetToPage fallback")
            }

            H5EventType.SHOW_AD.type, H5EventType.GET_APP_SAFETY.type -> {
                CenterToast.show(bridgeOwner.requireBridgeContext(), "功能迁移中，请稍后")
                H5BridgeLog.dispatchHandled(eventType, "ad/safety stub")
            }

            H5EventType.LOAD_PAGE.type -> {
                H5BridgeLog.dispatchHandled(eventType, "noop (delegate should handle in store)")
            }

            H5EventType.LOAD_H5.type -> {
                H5BridgeLog.dispatchHandled(eventType, "noop (store/customer handler)")
            }

            H5EventType.TO_ORDER_CENTER.type -> {
                H5BridgeLog.dispatchRejected(eventType, "no handler configured")
            }

            else -> {
                H5BridgeLog.dispatchUnknown(eventType)
            }
        }
    }

    /**
     * The failure payload depends on the page. On the customer-service IM page it is "pay_fail";
     * elsewhere it is config.payFailCallback. The payload is then sent through the configured
     * callback style.
     */
    private fun rejectPayment(eventType: String) {
        val failPayload = resolvePayFailPayload()
        H5BridgeLog.dispatchRejected(eventType, "allowPayment=false, callback=$failPayload")
        val call = config.payCallbackStyle.failJsCall(failPayload)
        host.evalJsStringCall(call.first, call.second)
    }

    /**
     * Public so other callers can report a payment result. Example: with PAY_RESULT, success and
     * payload "A1", the page runs payResult("A1").
     */
    fun evalPayResultToH5(payload: String, isSuccess: Boolean) {
        val call =
            if (isSuccess) {
                config.payCallbackStyle.successJsCall(payload)
            } else {
                config.payCallbackStyle.failJsCall(payload)
            }
        host.evalJsStringCall(call.first, call.second)
    }

    /**
     * A message counts as an IM payment if it comes from the IM page or if it carries any
     * non-blank submitPayType field.
     */
    private fun isImPayMessage(payload: JSONObject): Boolean =
        host.isCustomerServiceImPage() || payload.optString("submitPayType").isNotBlank()

    private fun resolvePayFailPayload(): String =
        if (host.isCustomerServiceImPage()) {
            "pay_fail"
        } else {
            config.payFailCallback
        }

    /**
     * IM payments go to H5ImPayHandler with the page-dependent failure payload. Other payments
     * always use config.payFailCallback as their failure payload.
     */
    private fun handlePay(payload: JSONObject) {
        val activity = bridgeOwner.requireBridgeActivity()
        if (isImPayMessage(payload)) {
            H5ImPayHandler.handle(activity, host, payload, resolvePayFailPayload())
            return
        }
        val orderCode = payload.optString("orderCode")
        val payType = payload.optString("payType")
        val failPayload = config.payFailCallback
        H5BridgeLog.payStart(orderCode, payType)
        // Success returns the orderCode, while cancel and error both return the failure payload.
        // onPayProcessing sends nothing, so the page gets no reply until a final result arrives.
        val callback = object : PaymentManager.PayCallback {
            override fun onPaySuccess() {
                H5BridgeLog.payResult(true, orderCode)
                evalPayResultToH5(orderCode, true)
            }

            override fun onPayCancel() {
                H5BridgeLog.payResult(false, failPayload)
                evalPayResultToH5(failPayload, false)
            }

            override fun onPayError(message: String) {
                H5BridgeLog.payResult(false, "$failPayload error=$message")
                evalPayResultToH5(failPayload, false)
            }

            override fun onPayProcessing() = Unit
        }
        // payType is matched exactly and is case-sensitive, so "alipay" or a missing payType
        // reaches the else branch.
        when (payType) {
            "ALIPAY" -> {
                H5BridgeLog.dispatchHandled(H5EventType.PAY.type, "PaymentManager.alipay")
                PaymentManager.alipay(
                    activity,
                    H5PayPayloadUtil.resolvePrePayOrderInfoString(payload),
                    callback,
                )
            }

            "WEIXIN" -> {
                // The JSON form of the prepay info is tried first; if it cannot be resolved as
                // JSON, the string form goes to wechatPayFromJson.
                val prePayOrderInfoObj = H5PayPayloadUtil.resolvePrePayOrderInfoJson(payload)
                if (prePayOrderInfoObj != null) {
                    H5BridgeLog.dispatchHandled(
                        H5EventType.PAY.type,
                        "PaymentManager.wechatPayFromPayInfoJson",
                    )
                    PaymentManager.wechatPayFromPayInfoJson(
                        bridgeOwner.requireBridgeContext(),
                        prePayOrderInfoObj,
                        orderCode,
                        0,
                        callback,
                    )
                } else {
                    H5BridgeLog.dispatchHandled(H5EventType.PAY.type, "PaymentManager.wechatPayFromJson")
                    PaymentManager.wechatPayFromJson(
                        bridgeOwner.requireBridgeContext(),
                        H5PayPayloadUtil.resolvePrePayOrderInfoString(payload),
                        orderCode,
                        0,
                        callback,
                    )
                }
            }

            else -> {
                // An unknown payType still gets an immediate failure callback, so the page
                // receives a result.
                H5BridgeLog.dispatchRejected(H5EventType.PAY.type, "unknown payType=$payType")
                evalPayResultToH5(failPayload, false)
            }
        }
    }

    /**
     * This only has an effect inside MainActivity: it shows the tab bar and then switches to tab
     * index 2, the device tab.
     */
    private fun handleBackApp() {
        val activity = bridgeOwner.requireBridgeActivity()
        (activity as? MainActivity)?.setTabBarVisible(true)
        // 切到设备 tab
        (bridgeOwner.requireBridgeActivity() as? MainActivity)?.switchToTab(2)
    }

    private fun handleBack() {
        // Going through the dispatcher lets any registered OnBackPressedCallback handle the back
        // press before the activity's default back behaviour runs.
        bridgeOwner.requireBridgeActivity().onBackPressedDispatcher.onBackPressed()
    }

    private fun handleBackHome() {
        DeviceNavHelper.toDeviceHome(bridgeOwner.requireBridgeActivity())
    }

    private fun handleScanCode() {
        // This check prevents a launch after the bridge has been torn down; the result callback
        // checks the bridge again separately.
        if (!bridgeOwner.isBridgeAlive()) return
        scanCodeLauncher.launch(ScanCodeActivity.createIntent(bridgeOwner.requireBridgeContext()))
        H5BridgeLog.dispatchHandled(H5EventType.SCAN_CODE.type, "ScanCodeActivity.launch")
    }

    private fun handleLoginOut() {
        // User data is cleared before navigating. NEW_TASK together with CLEAR_TASK starts
        // LoginActivity in a fresh task and removes the existing activities in that task.
        TokenManager.clearAllUserData()
        val activity = bridgeOwner.requireBridgeActivity()
        (activity as? MainActivity)?.setTabBarVisible(true)
        val intent = Intent(bridgeOwner.requireBridgeContext(), LoginActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        bridgeOwner.bridgeStartActivity(intent)
    }

    /**
     * The page path is trimmed, and an empty path only shows a toast. pageType=isBack is appended
     * with the correct separator: "pages/a" becomes "pages/a?pageType=isBack" and "pages/a?x=1"
     * becomes "pages/a?x=1&pageType=isBack".
     */
    private fun handleTargetToPageFallback(payload: JSONObject) {
        val pagePath = payload.optString("page").trim()
        if (pagePath.isEmpty()) {
            CenterToast.show(bridgeOwner.requireBridgeContext(), "页面路径为空")
            return
        }
        val pathWithQuery = if (pagePath.contains("?")) "$pagePath&pageType=isBack" else "$pagePath?pageType=isBack"
        DeviceNavHelper.openUniPagePath(bridgeOwner.requireBridgeActivity(), pathWithQuery)
    }

    private companion object {
        const val SECONDARY_AUTH_SUCCESS = "secondaryAuthSuccess"
        const val TRACKING_SECONDARY_AUTH_SUCCESS = 1071070142350L
    }
}
