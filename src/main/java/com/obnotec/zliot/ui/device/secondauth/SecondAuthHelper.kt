/*
 * Maps a numeric tip type to the text and offline flag for a second-authentication dialog. It also
 * builds and recognizes the H5 page URL used for that authentication. Both URL functions go
 * through android.net.Uri, so the /auth path written by one is the path the other tests for.
 */
package com.obnotec.zliot.ui.device.secondauth

import android.net.Uri

object SecondAuthHelper {

    data class DialogConfig(
        val title: String,
        val prefix: String,
        val highlight: String,
        val suffix: String,
        val desc: String,
        val isOffline: Boolean
    )

    /**
     * Types 2 and 3 give the same reminder config with isOffline false, and type 4 gives the
     * offline config. Null or any other number gives null, which callers must read as no dialog.
     */
    fun dialogConfigForTipType(tipType: Int?): DialogConfig? {
        return when (tipType) {
            2 -> DialogConfig(
                title = "",
                prefix = "上网二次认证将于",
                highlight = "",
                suffix = "",
                desc = "建议提前认证，避免无法上网",
                isOffline = false
            )
            3 -> DialogConfig(
                title = "",
                prefix = "上网二次认证将于",
                highlight = "",
                suffix = "",
                desc = "建议提前认证，避免无法上网",
                isOffline = false
            )
            4 -> DialogConfig(
                title = "",
                prefix = "您的上网二次认证",
                highlight = "",
                suffix = "",
                desc = "需要重新认证才能恢复网络",
                isOffline = true
            )
            else -> null
        }
    }

    fun buildSecondaryAuthUrl(
        baseH5Env: String,
        imei: String,
        includeTimestamp: Boolean,
        timestampMillis: Long = System.currentTimeMillis(),
        version: String? = null
    ): String {
        // Trailing slashes are stripped from the base first, so a base ending in one or more '/'
        // still yields a single slash before auth.
        val builder = Uri.parse("${baseH5Env.trimEnd('/')}/auth")
            .buildUpon()

        if (includeTimestamp) {
            builder.appendQueryParameter("t", timestampMillis.toString())
        }
        builder.appendQueryParameter("imei", imei.trim())
        if (!version.isNullOrBlank()) {
            builder.appendQueryParameter("version", version)
        }
        return builder.build().toString()
    }

    fun isSecondaryAuthUrl(url: String): Boolean {
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        val path = uri.path ?: return false
        // Only the exact path /auth matches, ignoring case and trailing slashes. /AUTH/ passes,
        // /h5/auth does not, and a URL with no path returns false.
        return path.trimEnd('/').equals("/auth", ignoreCase = true)
    }
}
