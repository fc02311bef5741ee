/*
 * Applies shared settings to X5 WebViews: both profiles enable JavaScript and DOM storage, and the
 * read-only profile also turns off zoom.
 */
package com.obnotec.zliot.core

import android.annotation.SuppressLint
import com.tencent.smtt.sdk.WebView

/**
 * X5 WebView 通用设置。
 */
object TbsWebViewHelper {

    /** H5 业务页：开启 JS 与 DOM Storage */
    @SuppressLint("SetJavaScriptEnabled")
    fun applyH5Settings(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
    }

    /** 协议/富文本只读页：壳页面靠 JS 注入正文，不缩放 */
    @SuppressLint("SetJavaScriptEnabled")
    fun applyAgreementReadOnlySettings(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportZoom(false)
        }
    }
}
