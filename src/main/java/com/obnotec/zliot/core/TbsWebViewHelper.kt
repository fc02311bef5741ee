package com.obnotec.zliot.core

import com.tencent.smtt.sdk.WebView

/**
 * X5 WebView 通用设置。
 */
object TbsWebViewHelper {

    /** H5 业务页：开启 JS 与 DOM Storage，按页面宽度自适应 */
    fun applyH5Settings(webView: WebView) {
        webView.settings.apply {
            setJavaScriptEnabled(true)
            setDomStorageEnabled(true)
            setUseWideViewPort(true)
            setLoadWithOverviewMode(true)
        }
    }

    /** 协议/富文本只读页：壳页面靠 JS 注入正文，不缩放 */
    fun applyAgreementReadOnlySettings(webView: WebView) {
        webView.settings.apply {
            setJavaScriptEnabled(true)
            setDomStorageEnabled(true)
            setSupportZoom(false)
            setBuiltInZoomControls(false)
        }
    }
}
