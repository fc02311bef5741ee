/*
 * Drives a Tencent X5 WebView for in-app H5 pages, and setup must run first. setup applies the
 * H5WebViewConfig settings, registers the JS bridge that feeds H5MessageRouter, installs clients
 * that forward page events to config callbacks, and routes downloads to the system download
 * helper. loadH5Url then loads pages, and the evalJs methods call page functions while the owner
 * is alive. Fullscreen video state sits in two fields shared by the chrome client,
 * hideVideoFullscreenIfActive and destroy.
 */
package com.obnotec.zliot.ui.webview.h5

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obnotec.zliot.utils.StatusBarHeightUtil
import com.obnotec.zliot.utils.WebViewSystemDownloadUtil
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.json.JSONObject

/**
 * 承载业务 H5 的 WebView：按 [H5WebViewConfig] 装配设置、JS Bridge（[H5JsBridgeCore] → [H5MessageRouter]）、
 * uni-app 补丁脚本、下载与全屏视频。
 */
class H5WebViewHost(
    private val owner: H5BridgeOwner,
    private val webView: WebView,
    private val config: H5WebViewConfig,
) {
    constructor(fragment: Fragment, webView: WebView, config: H5WebViewConfig) :
        this(FragmentH5BridgeOwner(fragment), webView, config)

    val bridgeLogName: String get() = owner.bridgeLogName

    private val router = H5MessageRouter(owner, this, config)
    private var fullscreenView: View? = null
    private var fullscreenCallback: IX5WebChromeClient.CustomViewCallback? = null

    @SuppressLint("SetJavaScriptEnabled")
    fun setup() {
        val context = owner.requireBridgeContext()
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            config.textZoomPercent?.let { textZoom = it }
            if (config.enableJsBridge) {
                // The user agent is rebuilt only when the bridge is on, from the existing string
                // and the status bar height in dp.
                userAgentString = H5UniWebViewPatchJs.buildJsBridgeUserAgent(
                    userAgentString.orEmpty(), StatusBarHeightUtil.getStatusBarHeightDp(context)
                )
            }
        }
        if (config.enableJsBridge) {
            // The core gets a main-looper Handler and passes each message it parses to
            // router.dispatch.
            val core = H5JsBridgeCore(Handler(Looper.getMainLooper())) { router.dispatch(it) }
            webView.addJavascriptInterface(core.Bridge(), H5JsBridgeCore.BRIDGE_NAME)
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: android.graphics.Bitmap?) {
                super.onPageStarted(view, url, favicon)
                config.onPageStarted?.invoke(url.orEmpty())
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The patch script is injected on every finished load, since a newly loaded page
                // starts without earlier scripts.
                if (config.enableJsBridge) webView.evaluateJavascript(H5UniWebViewPatchJs.SCRIPT, null)
                config.onPageFinished?.invoke(url.orEmpty())
                config.pageDelegate?.onPageReady(this@H5WebViewHost)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Subresource errors are ignored, so only a failed main document reaches the
                // callback. A missing description is passed as an empty string.
                if (request?.isForMainFrame == true) {
                    config.onReceivedMainFrameError?.invoke(error?.description ?: "")
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                config.onProgressChanged?.invoke(newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                config.onReceivedTitle?.invoke(title)
            }

            override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
                val decor = owner.requireBridgeActivity().window.decorView as ViewGroup
                // The video view is laid over the activity's whole decor view, and -1 is
                // MATCH_PARENT on both axes. A null view leaves fullscreenView null, so a later
                // hide does nothing.
                fullscreenView = view?.also { decor.addView(it, ViewGroup.LayoutParams(-1, -1)) }
                fullscreenCallback = callback
            }

            override fun onHideCustomView() {
                hideVideoFullscreenIfActive()
            }
        }
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, _ ->
            WebViewSystemDownloadUtil.enqueue(context, url, userAgent, contentDisposition, mimeType)
        }
    }

    fun loadH5Url(url: String) {
        // URLs accepted by shouldSkipCommonParams load unchanged. Every other URL gets the common
        // query parameters together with the config's extra parameters and appendSbhToUrl setting.
        val finalUrl = if (H5UrlBuilder.shouldSkipCommonParams(url)) url else H5UrlBuilder.appendCommonParams(
            owner.requireBridgeContext(), url, config.extraQueryParams, config.appendSbhToUrl
        )
        webView.loadUrl(finalUrl)
    }

    /** 调用页面函数 `fn('arg')`，参数按 JS 字符串转义。 */
    fun evalJsStringCall(fn: String, arg: String) {
        // JSONObject.quote wraps the argument in double quotes and escapes it, so quotes inside it
        // cannot end the string early. For example, arg a"b becomes "a\"b".
        evaluate("$fn(${JSONObject.quote(arg)})")
    }

    fun evalJsCall(fn: String) {
        evaluate("$fn()")
    }

    private fun evaluate(js: String) {
        // The call is dropped once the owner reports it is no longer alive. Otherwise it is posted
        // to the WebView, so callers on any thread can use it.
        if (!owner.isBridgeAlive()) return
        webView.post { webView.evaluateJavascript(js, null) }
    }

    /**
     * Returns true only when a fullscreen view was removed and its callback told. Returns false
     * when nothing was shown.
     */
    fun hideVideoFullscreenIfActive(): Boolean {
        val view = fullscreenView ?: return false
        (view.parent as? ViewGroup)?.removeView(view)
        fullscreenView = null
        fullscreenCallback?.onCustomViewHidden()
        fullscreenCallback = null
        return true
    }

    /**
     * Matches appletIm case-insensitively anywhere in the current URL; an empty URL gives false.
     */
    fun isCustomerServiceImPage(): Boolean = currentUrl().contains("appletIm", ignoreCase = true)

    fun canGoBackInWebView(): Boolean = webView.canGoBack()

    fun goBackInWebView() {
        webView.goBack()
    }

    fun currentUrl(): String = webView.url.orEmpty()

    fun destroy() {
        // Fullscreen is closed and the bridge removed before stopLoading and destroy, since the
        // WebView is unusable after destroy.
        hideVideoFullscreenIfActive()
        if (config.enableJsBridge) webView.removeJavascriptInterface(H5JsBridgeCore.BRIDGE_NAME)
        webView.stopLoading()
        webView.destroy()
    }

    companion object {
        /** 打开本应用的系统设置页（权限授权）。 */
        fun openAppAuthorizeSetting(owner: H5BridgeOwner) {
            val context = owner.requireBridgeContext()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.packageName, null))
            owner.bridgeStartActivity(intent)
        }
    }
}
