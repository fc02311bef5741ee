/*
 * Opens the customer-service web screen from several entry points. start builds a URL from kfId,
 * iccId and isClickStart through CustomerServiceWebUrl and passes it on to startWithUrl.
 * startWithUrl builds the intent with CustomerServiceWebActivity.createIntent and launches it with
 * a slide transition. startFromUniPath first parses a page path's query string, then falls back to
 * the current device's ICCID before calling start with the default title and zero tracking codes.
 */
package com.obnotec.zliot.ui.customerservice.web

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.ui.webview.h5.CustomerServiceWebUrl
import com.obnotec.zliot.utils.CenterToast

/**
 * 从各入口跳转客服 WebView。
 */
object CustomerServiceWebLauncher {

    private const val DEFAULT_TITLE = "示例客服"

    /**
     * 标准方式：传入 kfId（客服 ID）、iccId（设备 ICCID，可为空）和可选标题。
     */
    fun start(
        context: Context,
        kfId: String,
        iccId: String = "",
        title: String = DEFAULT_TITLE,
        isClickStart: String? = null,
        trackingEnterCode: Long = 0L,
        trackingLeaveCode: Long = 0L
    ) {
        val url = CustomerServiceWebUrl.build(
            kfId = kfId,
            iccId = iccId,
            isClickStart = isClickStart
        )
        startWithUrl(
            context = context,
            url = url,
            title = title,
            trackingEnterCode = trackingEnterCode,
            trackingLeaveCode = trackingLeaveCode
        )
    }

    /**
     * 直接传入完整 WebView URL。
     */
    fun startWithUrl(
        context: Context,
        url: String,
        title: String = DEFAULT_TITLE,
        trackingEnterCode: Long = 0L,
        trackingLeaveCode: Long = 0L
    ) {
        val intent = CustomerServiceWebActivity.createIntent(
            context = context,
            url = url,
            title = title,
            trackingEnterCode = trackingEnterCode,
            trackingLeaveCode = trackingLeaveCode
        )
        context.startActivityWithSlide(intent)
    }

    /**
     * 从 UniApp 路径解析 kfId / iccId 并启动；未带 iccId 时使用当前设备的 ICCID。
     */
    fun startFromUniPath(activity: FragmentActivity, pagePath: String) {
        val kfId = extractQueryParam(pagePath, "kfId").orEmpty()
        // A missing or blank kfId shows a toast and returns before any screen is opened.
        if (kfId.isEmpty()) {
            CenterToast.show(activity, "客服信息无效")
            return
        }
        // An iccId in the path wins over the current device's iccid, and an empty string is passed
        // when neither exists.
        val iccId = extractQueryParam(pagePath, "iccId")
            ?: DeviceInfoManager.getCurrentDevice()?.iccid
            ?: ""
        start(activity, kfId, iccId)
    }

    /**
     * Takes the text after the first '?', splits it on '&', and keeps the first pair starting with
     * "key=". For "kf?kfId=12&iccId=89#top", key iccId gives "89" once the '#' part is cut. It
     * returns null when there is no '?', when the key is absent, or when the value is blank.
     */
    private fun extractQueryParam(path: String, key: String): String? {
        val queryIndex = path.indexOf('?')
        if (queryIndex < 0) return null
        val query = path.substring(queryIndex + 1)
        val prefix = "$key="
        return query.split('&').firstOrNull { it.startsWith(prefix) }
            ?.substringAfter(prefix)
            ?.substringBefore('#')
            ?.ifBlank { null }
    }
}
