/*
 * Builds the online customer service page URL from the H5 base address, the stored token and user
 * id, a millisecond timestamp and the number of saved devices. The optional isClickStart value is
 * the only parameter that is URL-encoded; the others are appended as they are.
 */
package com.obnotec.zliot.ui.webview.h5

import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.TokenManager

import java.net.URLEncoder

import kotlin.text.Charsets

import org.json.JSONArray

/**
 * 在线客服 WebView 地址
 */
object CustomerServiceWebUrl {

    fun build(
        kfId: String = "",
        iccId: String = "",
        isClickStart: String? = null,
    ): String {
        val base = EnvironmentManager.getBaseH5Env()
        val accessToken = TokenManager.accessToken ?: ""
        val userId = TokenManager.userId ?: ""
        // The current time goes into the t parameter, so each build carries a fresh timestamp.
        val timestamp = System.currentTimeMillis()
        val deviceListLen = deviceListCount()
        return buildString {
            append(base)
            append("/appletIm?iccId=").append(iccId)
            append("&token=").append(accessToken)
            append("&userId=").append(userId)
            append("&kfId=").append(kfId)
            append("&channel=2&supportLianLian=1&version=3.3.4&t=")
            append(timestamp)
            append("&appDeviceListNum=").append(deviceListLen)
            // A null or whitespace-only value leaves the parameter out entirely; " yes " is
            // trimmed to "yes" before encoding.
            val clickStart = isClickStart?.trim().orEmpty()
            if (clickStart.isNotEmpty()) {
                append("&isClickStart=")
                append(URLEncoder.encode(clickStart, Charsets.UTF_8.name()))
            }
        }
    }

    /**
     * The stored device list is read as a JSON array, so "[{},{}]" gives 2, while blank or
     * unparseable text gives 0 instead of failing the build.
     */
    private fun deviceListCount(): Int {
        val raw = AppStorageManager.deviceList?.trim().orEmpty()
        if (raw.isEmpty()) return 0
        return try {
            JSONArray(raw).length()
        } catch (_: Exception) {
            0
        }
    }
}
