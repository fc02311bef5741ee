/*
 * Writes debug lines for WebView H5 pages under one tag. The pages covered are URL loading,
 * status-bar height injection, bridge setup, H5-to-Native parsing and dispatch, Native-to-H5
 * scripts, payment, media upload and WebView downloads. Callers pass values that are already
 * formatted, and each method only builds a string. The object keeps no state apart from the
 * constant tag. Download events choose their own level: error for rejections, enqueue failures and
 * failed status probes, info otherwise.
 */
package com.obnotec.zliot.ui.webview.h5

import android.app.DownloadManager
import android.util.Log

import com.obnotec.zliot.utils.LogUtils

import org.json.JSONObject

/**
 * WebView JS Bridge 收发与调试日志。
 *
 * **开关**
 * - 当前实现固定为 [enabled]=false，经 [LogUtils] 输出的方法都会直接 return。
 * - WebView 下载相关日志不受该开关影响，始终经 [Log] 输出。
 *
 * 统一 Tag：`H5Bridge`。
 */
object H5BridgeLog {

    /**
     * The upload failure path in launchH5MediaUpload logs under the literal "H5Bridge", which is
     * the same string as this constant. Renaming the constant would split those lines across two
     * tags.
     */
    const val TAG = "H5Bridge"
    /**
     * Every LogUtils-based method checks this first. Changing this one return value turns all of
     * them on together, while the download methods never read it.
     */
    private fun enabled(): Boolean = false

    /** 加载的最终 URL */
    fun loadH5Url(fragmentName: String, finalUrl: String) {
        if (!enabled()) return
        LogUtils.i(TAG, "[loadH5Url] fragment=$fragmentName url=$finalUrl")
    }

    /** 状态栏高度拼入 sbh query */
    fun sbhInjected(
        statusBarHeightDp: Int,
        statusBarHeightPx: Int,
        sbhQueryValue: String,
        urlAlreadyHadSbh: Boolean,
        loadUrl: String
    ) {
        if (!enabled()) return
        LogUtils.i(
            TAG,
            "[sbh] injectHeightDp=$statusBarHeightDp systemHeightPx=$statusBarHeightPx " +
                "queryValue=$sbhQueryValue fromExistingUrl=$urlAlreadyHadSbh loadUrl=$loadUrl"
        )
        // The same injection is also logged under a separate "CustomerServiceSbh" tag, so it
        // appears in either tag filter.
        LogUtils.i(
            "CustomerServiceSbh",
            "[sbhInject] dp=$statusBarHeightDp px=$statusBarHeightPx query=$sbhQueryValue fromUrl=$urlAlreadyHadSbh"
        )
    }

    /** WebView 初始化：JS Bridge / 支付开关 / 加载 URL */
    fun bridgeSetup(fragmentName: String, enableJsBridge: Boolean, allowPayment: Boolean, loadUrl: String) {
        if (!enabled()) return
        LogUtils.i(
            TAG,
            "[setup] fragment=$fragmentName jsBridge=$enableJsBridge allowPayment=$allowPayment url=$loadUrl"
        )
    }

    // ── H5 → Native ──────────────────────────────────────────────

    /** H5 上报的原始 JSON */
    fun h5ToNativeRaw(rawJson: String) {
        if (!enabled()) return
        LogUtils.i(TAG, "[H5->Native] raw=$rawJson")
    }

    fun h5ToNativeParseFail(rawJson: String) {
        if (!enabled()) return
        LogUtils.w(TAG, "[H5->Native] parse failed, raw=$rawJson")
    }

    /** 分发前的消息（type + 完整 payload） */
    fun h5ToNativeDispatch(fragmentName: String, options: JSONObject) {
        if (!enabled()) return
        // optString returns an empty string when "type" is missing, so such messages log as
        // "type=" with nothing after it.
        val type = options.optString("type")
        // The whole JSONObject is printed through its toString, so large payloads produce long
        // lines.
        LogUtils.i(TAG, "[H5->Native] fragment=$fragmentName type=$type payload=$options")
    }

    /**
     * 分发处理来源。
     *
     * @param handler 处理该 type 的处理者名称
     */
    fun dispatchHandled(type: String, handler: String) {
        if (!enabled()) return
        LogUtils.d(TAG, "[dispatch] type=$type -> $handler")
    }

    /** 分发被拦截 */
    fun dispatchRejected(type: String, reason: String) {
        if (!enabled()) return
        LogUtils.w(TAG, "[dispatch] type=$type REJECTED: $reason")
    }

    /** 由委托消费 */
    fun dispatchDelegateConsumed(type: String, delegate: String) {
        if (!enabled()) return
        LogUtils.d(TAG, "[dispatch] type=$type consumed by delegate=$delegate")
    }

    fun dispatchUnknown(type: String) {
        if (!enabled()) return
        LogUtils.w(TAG, "[dispatch] type=$type UNKNOWN (no handler)")
    }

    // ── Native → H5 ──────────────────────────────────────────────

    /** 发往 H5 的 JS */
    fun nativeToH5(fragmentName: String, js: String) {
        if (!enabled()) return
        LogUtils.i(TAG, "[Native->H5] fragment=$fragmentName js=$js")
    }

    // ── 业务生命周期（i/e）────────────────────────────────────────

    fun payStart(orderCode: String, payType: String) {
        if (!enabled()) return
        LogUtils.i(TAG, "[pay] start orderCode=$orderCode payType=$payType")
    }

    fun payResult(success: Boolean, callbackPayload: String) {
        if (!enabled()) return
        LogUtils.i(TAG, "[pay] result success=$success msgFromApp=$callbackPayload")
    }

    /**
     * 上传图片/视频（OSS）。
     */
    fun mediaUploadStart(mediaKind: String, ossPath: String, uri: String) {
        if (!enabled()) return
        LogUtils.i(TAG, "[upload] start kind=$mediaKind ossPath=$ossPath uri=$uri")
    }

    fun mediaUploadResult(mediaKind: String, ossPath: String, success: Boolean, detail: String?) {
        if (!enabled()) return
        // A success logs at info level without the detail. A failure logs at error level with the
        // detail, which prints as "null" when the caller passes none.
        if (success) {
            LogUtils.i(TAG, "[upload] ok kind=$mediaKind ossPath=$ossPath")
        } else {
            LogUtils.e(TAG, "[upload] fail kind=$mediaKind ossPath=$ossPath detail=$detail")
        }
    }

    // ── WebView 原生下载 ─────────────────────────────────────────

    fun webViewDownloadStart(fragmentName: String, url: String?, mimeType: String?) {
        // This uses the same "[download] callback" prefix as webViewDownloadCallback, so a filter
        // on that prefix matches both.
        webViewDownloadLog(
            "[download] callback fragment=$fragmentName url=$url mimeType=$mimeType"
        )
    }

    fun webViewDownloadCallback(
        fragmentName: String,
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ) {
        // The user agent is cut to its first 120 characters. A null user agent prints as "null".
        webViewDownloadLog(
            "[download] callback fragment=$fragmentName contentLength=$contentLength " +
                "url=$url mimeType=$mimeType contentDisposition=$contentDisposition " +
                "userAgent=${userAgent?.take(120)}"
        )
    }

    fun webViewDownloadRejected(reason: String, detail: String? = null) {
        // This always logs at error level. With the default argument the line ends in
        // "detail=null".
        webViewDownloadLog("[download] rejected reason=$reason detail=$detail", isError = true)
    }

    fun webViewDownloadResolved(
        fileName: String,
        resolvedMime: String?,
        sdkInt: Int,
        useLegacyPublicDownloadsDir: Boolean,
        expectedLocationHint: String
    ) {
        webViewDownloadLog(
            "[download] resolved fileName=$fileName resolvedMime=$resolvedMime " +
                "sdk=$sdkInt legacyPublicDir=$useLegacyPublicDownloadsDir expected=$expectedLocationHint"
        )
    }

    fun webViewDownloadEnqueued(downloadId: Long, fileName: String) {
        webViewDownloadLog("[download] enqueued downloadId=$downloadId fileName=$fileName")
    }

    fun webViewDownloadEnqueueFailed(fileName: String, error: Throwable) {
        // Only the throwable's message is logged, with no stack trace, and it may print as "null".
        webViewDownloadLog(
            "[download] enqueue failed fileName=$fileName error=${error.message}",
            isError = true
        )
    }

    /** DownloadManager 状态探测与诊断（STATUS_FAILED 时 isError） */
    fun webViewDownloadStatusProbe(
        downloadId: Long,
        status: Int,
        statusLabel: String,
        reason: Int,
        reasonLabel: String,
        localUri: String?,
        title: String?,
        bytesDownloaded: Long,
        totalBytes: Long
    ) {
        // The level is error only when status equals DownloadManager.STATUS_FAILED. Every other
        // status logs at info. The caller supplies both labels, and the raw codes follow in
        // parentheses for cross-checking.
        webViewDownloadLog(
            "[download] probe downloadId=$downloadId status=$statusLabel($status) " +
                "reason=$reasonLabel($reason) title=$title localUri=$localUri " +
                "bytes=$bytesDownloaded/$totalBytes",
            isError = status == DownloadManager.STATUS_FAILED
        )
    }

    /**
     * 保存至系统相册。
     */
    fun webViewDownloadSavedToGallery(url: String) {
        webViewDownloadLog("[download] saved_to_gallery url=$url")
    }

    /**
     * This goes straight to android.util.Log and bypasses both enabled() and LogUtils.
     */
    private fun webViewDownloadLog(message: String, isError: Boolean = false) {
        if (isError) {
            Log.e(TAG, message)
        } else {
            Log.i(TAG, message)
        }
    }
}
