/*
 * Maps an H5 page URL to one of three capability levels and turns each level into a default
 * H5WebViewConfig. resolveForUrl checks URL keywords in a fixed order: interactive first, then
 * certification, otherwise plain. toConfig then builds the matching config.
 */
package com.obnotec.zliot.ui.webview.h5

import com.obnotec.zliot.ui.device.secondauth.SecondAuthHelper

import java.util.Locale

/**
 * H5 WebView 能力档位。
 *
 * 与 [H5WebViewConfig] 是派生关系：Profile 决定默认配置，详见 [toConfig]。
 *
 * URL 决定 Profile（[resolveForUrl]）。
 */
enum class H5WebViewProfile {

    /** 普通内容页：不注入 JSBridge */
    PLAIN,

    /**
     * 实名认证 / 二次认证等流程。
     */
    ARTICLE,

    /** 互动类页面，按初始 URL 推断支付回调方式 */
    INTERACTIVE;

    /** 除 [PLAIN] 外均注入 JSBridge */
    val enableJsBridge: Boolean
        get() = this != PLAIN

    fun toConfig(initialUrl: String = ""): H5WebViewConfig = when (this) {
        PLAIN -> H5WebViewConfig.plain()
        ARTICLE -> H5WebViewConfig.article()
        // PLAIN and ARTICLE ignore initialUrl. Only this branch passes it on, so the pay callback
        // style is derived from it.
        INTERACTIVE -> H5WebViewConfig.interactive(H5PayCallbackStyle.fromH5Url(initialUrl))
    }

    companion object {
        fun shouldUseInteractiveBridge(url: String): Boolean {
            // Lowercasing with Locale.ROOT makes the keyword match case-insensitive and
            // independent of the device locale, so "PartnerPrediction" matches.
            val lower = url.lowercase(Locale.ROOT)
            return lower.contains("partnerprediction") ||
                lower.contains("cheerherup") ||
                lower.contains("driftbottle")
        }

        fun shouldUseCertifyBridge(url: String): Boolean {
            val lower = url.lowercase(Locale.ROOT)
            // The keyword check uses the lowercased URL, but SecondAuthHelper receives the
            // original URL unchanged.
            return lower.contains("appcertify") || SecondAuthHelper.isSecondaryAuthUrl(url)
        }

        /**
         * 根据 URL 推断所需 Profile。
         */
        fun resolveForUrl(url: String): H5WebViewProfile {
            // Order decides ties: a URL containing both "driftbottle" and "appcertify" resolves to
            // INTERACTIVE.
            if (shouldUseInteractiveBridge(url)) return INTERACTIVE
            if (shouldUseCertifyBridge(url)) return ARTICLE
            return PLAIN
        }
    }
}
