/*
 * Holds the per-page settings for an H5 WebView screen: feature flags, payment-failure callback
 * naming, URL extras, text zoom, optional bridge handlers and page-event callbacks. The data class
 * is immutable, so a variant is made by copying one instance with some fields changed. Each
 * companion factory builds a preset base instance and then passes it through a caller-supplied
 * block, and whatever that block returns is the final config. The block defaults to identity, so
 * calling a factory with no block returns the preset as is.
 */
package com.obnotec.zliot.ui.webview.h5

/**
 * 通用 H5 WebView 配置，用于统一承载不同业务页面的差异化行为。
 */
data class H5WebViewConfig(
    /**
     * 是否注入/启用 JS Bridge。
     *
     * 为 `false` 时，H5 不应依赖原生能力（扫码、返回、钉钉登录、支付等）。
     */
    val enableJsBridge: Boolean = false,

    /**
     * 是否允许唤起支付链路。
     */
    val allowPayment: Boolean = false,

    /**
     * 支付失败回调的 `name` 字段（例如 `fail`/`pay_fail`）。
     */
    val payFailCallback: String = "fail",

    /**
     * 支付失败回调的形态：
     *
     * - [H5PayCallbackStyle.MSG_FROM_APP]
     * - [H5PayCallbackStyle.MSG_FROM_APP_PAY_PREFIX]
     * - [H5PayCallbackStyle.PAY_RESULT]
     */
    val payCallbackStyle: H5PayCallbackStyle = H5PayCallbackStyle.MSG_FROM_APP,

    /**
     * 页面回到前台是否需要 `reload()`。
     */
    val refreshH5OnResume: Boolean = false,

    /**
     * 是否优先拦截系统返回键并 `webView.canGoBack()` 回退，而不是交给宿主页面处理。
     */
    val preferWebViewBack: Boolean = false,

    /**
     * 注入到 URL 的额外查询参数（示例：`mobile=1`）。
     */
    val extraQueryParams: Map<String, String> = emptyMap(),

    /**
     * 是否由 WebView 主动“吞掉”系统栏 insets（状态栏/导航栏/键盘）。
     *
     * - false：让外层布局消费 insets。
     */
    val consumeWindowInsets: Boolean = false,

    /**
     * 是否携带 `sbh`（statusBarHeightDp）参数，交给 H5 适配安全区。
     */
    val appendSbhToUrl: Boolean = true,

    /**
     * 固定 WebView 文字缩放百分比。
     *
     * - `null`：不主动设置 [WebSettings.setTextZoom]，使用 WebView 默认行为。
     */
    val textZoomPercent: Int? = null,

    /**
     * Bridge 与页面生命周期相关的窄接口，承载分享、登录态、远程日志等能力。
     */
    val pageDelegate: H5PageDelegate? = null,

    /**
     * 门店业务桥接协议处理器（可选）。
     */
    val storeBridgeHandler: H5StoreBridgeHandler? = null,

    /**
     * 客服/通用业务自定义桥接处理器（可选）。
     */
    val customerServiceBridgeHandler: H5BridgeMessageHandler? = null,

    /**
     * 文章详情自定义桥接处理器（可选）。
     */
    val articleBridgeHandler: H5BridgeMessageHandler? = null,

    /**
     * 通用桥接处理器（可选），处理跨业务协议。
     */
    val commonBridgeHandler: H5BridgeMessageHandler? = null,

    /**
     * 页面开始加载回调。
     */
    val onPageStarted: ((String) -> Unit)? = null,
    /**
     * 页面加载完成回调。
     */
    val onPageFinished: ((String) -> Unit)? = null,
    /**
     * 加载进度变化回调。
     */
    val onProgressChanged: ((Int) -> Unit)? = null,
    /**
     * 标题更新回调。
     */
    val onReceivedTitle: ((String?) -> Unit)? = null,
    /**
     * 主文档加载失败回调。
     */
    val onReceivedMainFrameError: ((CharSequence) -> Unit)? = null,
) {
    /**
     * Each factory below sets every flag explicitly rather than relying on the constructor
     * defaults. This keeps each preset readable on its own and unaffected if a default changes.
     */
    companion object {
        /** H5 文字缩放百分比，固定 100%。 */
        const val H5_TEXT_ZOOM_PERCENT = 100

        /**
         * 门店 H5（签到/工作台等）通用默认配置。
         *
         * 说明：
         * - 支付链路可用
         * - 优先在 WebView 内回退
         */
        fun store(
            pageDelegate: H5PageDelegate? = null,
            storeBridgeHandler: H5StoreBridgeHandler? = null,
            block: (H5WebViewConfig) -> H5WebViewConfig = { it }
        ): H5WebViewConfig {
            // Store preset: bridge and payment are on, back presses go to WebView history first,
            // insets are consumed and text zoom is fixed at 100. It is the only preset that
            // receives a page delegate and a store handler; all other handlers stay null.
            val base = H5WebViewConfig(
                enableJsBridge = true,
                allowPayment = true,
                payFailCallback = "fail",
                refreshH5OnResume = false,
                preferWebViewBack = true,
                extraQueryParams = emptyMap(),
                consumeWindowInsets = true,
                appendSbhToUrl = true,
                textZoomPercent = H5_TEXT_ZOOM_PERCENT,
                pageDelegate = pageDelegate,
                storeBridgeHandler = storeBridgeHandler
            )
            // The block gets the finished base, so a `copy(...)` inside it overrides any preset
            // field. A block that ignores its argument discards the preset entirely.
            return block(base)
        }

        /**
         * 客服/通用 H5 默认配置。
         *
         * 说明：
         * - 支付链路可用。
         * - 回到前台 `reload()`。
         */
        fun customerService(
            customerServiceBridgeHandler: H5BridgeMessageHandler? = null,
            block: (H5WebViewConfig) -> H5WebViewConfig = { it }
        ): H5WebViewConfig {
            // Customer-service preset: reloads on resume and leaves back handling to the host. The
            // failure name is "pay_fail" while `payCallbackStyle` keeps its constructor default.
            // The page delegate stays null and only the customer-service handler is wired.
            val base = H5WebViewConfig(
                enableJsBridge = true,
                allowPayment = true,
                payFailCallback = "pay_fail",
                refreshH5OnResume = true,
                preferWebViewBack = false,
                extraQueryParams = emptyMap(),
                consumeWindowInsets = true,
                appendSbhToUrl = true,
                textZoomPercent = H5_TEXT_ZOOM_PERCENT,
                customerServiceBridgeHandler = customerServiceBridgeHandler
            )
            return block(base)
        }

        /**
         * 文章类 H5 默认配置。
         *
         * 说明：
         * - 开启 JS Bridge。
         * - 关闭支付链路。
         */
        fun article(
            block: (H5WebViewConfig) -> H5WebViewConfig = { it }
        ): H5WebViewConfig {
            // Article preset: `textZoomPercent` is not passed, so it stays null. No handler is
            // passed either, so the bridge is enabled but every handler field is null unless the
            // block sets one.
            val base = H5WebViewConfig(
                enableJsBridge = true,
                allowPayment = false,
                payFailCallback = "fail",
                refreshH5OnResume = false,
                preferWebViewBack = false,
                extraQueryParams = emptyMap(),
                consumeWindowInsets = false,
                appendSbhToUrl = false
            )
            return block(base)
        }

        /**
         * 交互型 H5 默认配置（如扫码、钉钉登录、跳转工作台等）。
         */
        fun interactive(
            payCallbackStyle: H5PayCallbackStyle,
            block: (H5WebViewConfig) -> H5WebViewConfig = { it }
        ): H5WebViewConfig {
            // Derives the failure name from the style, for example PAY_RESULT gives "payFail". The
            // `when` has no else branch, so a new enum constant will not compile here until it is
            // mapped.
            val payFailCallback = when (payCallbackStyle) {
                H5PayCallbackStyle.MSG_FROM_APP -> "fail"
                H5PayCallbackStyle.PAY_RESULT -> "payFail"
                H5PayCallbackStyle.MSG_FROM_APP_PAY_PREFIX -> "pay_fail"
            }
            // This is the only preset that sets `payCallbackStyle` explicitly, which keeps the
            // style and the failure name consistent with each other. Zoom stays null, so the
            // WebView default applies.
            val base = H5WebViewConfig(
                enableJsBridge = true,
                allowPayment = true,
                payFailCallback = payFailCallback,
                payCallbackStyle = payCallbackStyle,
                refreshH5OnResume = false,
                preferWebViewBack = false,
                extraQueryParams = emptyMap(),
                consumeWindowInsets = false,
                appendSbhToUrl = true,
                textZoomPercent = null
            )
            // If the block changes `payCallbackStyle` without also changing `payFailCallback`, the
            // derived pairing is lost.
            return block(base)
        }

        /**
         * 纯展示型 H5 默认配置：无 Bridge、无支付、无钉钉登录扫码等原生能力。
         */
        fun plain(
            block: (H5WebViewConfig) -> H5WebViewConfig = { it }
        ): H5WebViewConfig {
            // Plain preset: matches a bare `H5WebViewConfig()` except that `appendSbhToUrl` is
            // false here, while the constructor default is true.
            val base = H5WebViewConfig(
                enableJsBridge = false,
                allowPayment = false,
                payFailCallback = "fail",
                refreshH5OnResume = false,
                preferWebViewBack = false,
                extraQueryParams = emptyMap(),
                consumeWindowInsets = false,
                appendSbhToUrl = false,
                textZoomPercent = null
            )
            // No handlers or callbacks are set here; the block is the only way to add them.
            return block(base)
        }
    }
}
