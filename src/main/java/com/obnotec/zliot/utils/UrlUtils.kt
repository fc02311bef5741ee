package com.obnotec.zliot.utils

import android.net.Uri

/**
 * URL 相关工具类（统一 Uri API 与手动解析，规避 Uri.parse 异常）
 */
object UrlUtils {

    /**
     * 获取 URL 中的参数值
     * @param url 要解析的 URL（支持 Uri 解析或手动解析两种模式）
     * @param key 参数名
     * @return 参数值，不存在则返回 null
     */
    fun getUrlCode(url: String?, key: String): String? {
        if (url.isNullOrEmpty()) return null

        // 尝试使用 Uri 解析（优先）
        return try {
            // getQueryParameter decodes percent escapes. On an opaque URI it throws
            // UnsupportedOperationException, which the manual path below handles.
            Uri.parse(url).getQueryParameter(key)
        } catch (_: Exception) {
            // Uri 解析失败时，改用手动解析
            try {
                val queryStart = url.indexOf('?')
                if (queryStart == -1) return null

                // Values read by hand are not URL-decoded and keep any '#' fragment. A key with no
                // '=' is skipped.
                val queryString = url.substring(queryStart + 1)
                queryString.split("&").forEach { param ->
                    val keyValue = param.split("=", limit = 2)
                    if (keyValue.size == 2 && keyValue[0] == key) {
                        return keyValue[1]
                    }
                }
                null
            } catch (_: Exception) {
                null
            }
        }
    }

    /**
     * 处理 imei 扫描返回结果的公共方法
     */
    fun extractImeiFromScanResult(scanResult: String?): String? {
        // Null or empty input gives "" rather than null.
        if (scanResult.isNullOrEmpty()) return ""

        // Scanned text without a non-empty imei parameter is returned whole as the IMEI.
        return getUrlCode(scanResult, "imei")?.takeIf { it.isNotEmpty() } ?: scanResult
    }

    /**
     * 处理 deviceId 扫描返回结果的公共方法
     */
    fun extractDeviceIdFromScanResult(scanResult: String?): String? {
        if (scanResult.isNullOrEmpty()) return ""

        // Unlike the IMEI case, the raw text is never used as a fallback; a missing deviceId gives
        // "".
        return getUrlCode(scanResult, "deviceId") ?: ""
    }
}
