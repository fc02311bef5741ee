package com.obnotec.zliot.ui.webview.h5

import android.content.Context
import android.net.Uri
import com.obnotec.zliot.utils.StatusBarHeightUtil
import java.util.Locale

/**
 * 业务 H5 URL 通用参数（native_platform / version / sbh）的构造入口。
 */
object H5UrlBuilder {

    const val PARAM_NATIVE_PLATFORM = "native_platform"
    const val PARAM_VERSION = "version"
    const val PARAM_STATUS_BAR_HEIGHT = "sbh"

    const val PLATFORM_ANDROID = "android"

    /**
     * 是否跳过通用参数：
     * - scheme 存在且不是 http/https → 跳过；
     * - host 为本地 / 私有地址 → 跳过；
     * - URL 无法解析或无 host → 不跳过。
     */
    fun shouldSkipCommonParams(url: String): Boolean {
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        return when (uri.scheme?.lowercase(Locale.ROOT)) {
            // A missing scheme is treated like http. A URL without a host, such as a relative
            // path, is not skipped. Hosts are lowercased first, so "LOCALHOST" matches.
            null, "http", "https" -> uri.host?.lowercase(Locale.ROOT)?.let { isLocalOrPrivateHost(it) } ?: false
            else -> true
        }
    }

    private fun isLocalOrPrivateHost(host: String): Boolean {
        if (host == "localhost") return true
        // 只处理纯 IPv4。
        val parts = host.split(".")
        if (parts.size != 4) return false
        // Non-numeric parts are dropped, so "192.168.1.x" leaves three octets and is not treated
        // as private.
        val octets = parts.mapNotNull { it.toIntOrNull() }
        if (octets.size != 4 || !octets.all { it in 0..255 }) return false
        val (a, b) = octets[0] to octets[1]
        return when {
            a == 127 -> true                     // loopback
            a == 10 -> true                      // 10.0.0.0/8
            a == 192 && b == 168 -> true         // 192.168.0.0/16
            a == 172 && b in 16..31 -> true      // 172.16.0.0/12
            a == 169 && b == 254 -> true         // 169.254.0.0/16 link-local
            else -> false
        }
    }

    /**
     * 追加通用 query 参数（native_platform / version / sbh / extra），
     * 仅在原 URL 中缺失对应参数时追加。
     *
     * - [extra] 额外追加的参数；
     * - [appendSbh] 为 false 时不追加 sbh。
     */
    fun appendCommonParams(
        context: Context,
        url: String,
        extra: Map<String, String> = emptyMap(),
        appendSbh: Boolean = true,
    ): String {
        val uri = Uri.parse(url)
        // The query is cleared and every value of every name is re-added in order, so repeated
        // keys keep all their values.
        val builder = uri.buildUpon().clearQuery()
        val originalNames = uri.queryParameterNames
        originalNames.forEach { name ->
            uri.getQueryParameters(name).forEach { value ->
                builder.appendQueryParameter(name, value)
            }
        }

        fun appendIfAbsent(key: String, value: String) {
            // Presence is checked against the original query only, so a key in extra that matches
            // one appended above is added a second time.
            if (key !in originalNames) builder.appendQueryParameter(key, value)
        }

        appendIfAbsent(PARAM_NATIVE_PLATFORM, PLATFORM_ANDROID)
        appendIfAbsent(PARAM_VERSION, "3.3.4")

        val sbhDp = StatusBarHeightUtil.getStatusBarHeightDp(context)
        val sbhPx = StatusBarHeightUtil.getStatusBarHeightPx(context)
        val sbhPresentInOriginal = PARAM_STATUS_BAR_HEIGHT in originalNames
        if (appendSbh) {
            appendIfAbsent(PARAM_STATUS_BAR_HEIGHT, sbhDp.toString())
        }
        extra.forEach { (k, v) -> appendIfAbsent(k, v) }

        val result = builder.build().toString()
        if (appendSbh) {
            // The logged sbh is read back from the result. It shows the URL's own value when one
            // was already present, not sbhDp.
            H5BridgeLog.sbhInjected(
                sbhDp,
                sbhPx,
                Uri.parse(result).getQueryParameter(PARAM_STATUS_BAR_HEIGHT).orEmpty(),
                sbhPresentInOriginal,
                result,
            )
        }
        return result
    }
}
