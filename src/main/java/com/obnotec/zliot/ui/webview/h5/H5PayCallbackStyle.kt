/*
 * Maps a payment outcome to a pair of JS function name and string argument for evalJsStringCall.
 * Styles differ only in function name and whether a success result gets a "pay_" prefix; failure
 * results are always passed through unchanged.
 */
package com.obnotec.zliot.ui.webview.h5

/**
 * H5 支付结果回传 JS 的风格；失败回传内容取自 [H5WebViewConfig.payFailCallback]。
 */
enum class H5PayCallbackStyle {
    /** msgFromApp(orderCode) */
    MSG_FROM_APP,

    /** payResult(orderCode) */
    PAY_RESULT,

    /** msgFromApp("pay_$orderCode") */
    MSG_FROM_APP_PAY_PREFIX,
    ;

    fun successJsCall(orderCode: String): Pair<String, String> =
        when (this) {
            MSG_FROM_APP -> "msgFromApp" to orderCode
            PAY_RESULT -> "payResult" to orderCode
            MSG_FROM_APP_PAY_PREFIX -> "msgFromApp" to "pay_$orderCode"
        }

    fun failJsCall(failPayload: String): Pair<String, String> =
        when (this) {
            MSG_FROM_APP -> "msgFromApp" to failPayload
            PAY_RESULT -> "payResult" to failPayload
            MSG_FROM_APP_PAY_PREFIX -> "msgFromApp" to failPayload
        }

    companion object {
        /**
         * Matching is case-insensitive and checked in order. A URL containing CheerHerUp gives
         * PAY_RESULT, and the first matching branch wins if several substrings appear.
         */
        fun fromH5Url(url: String): H5PayCallbackStyle {
            val lower = url.lowercase()
            return when {
                lower.contains("cheerherup") || lower.contains("driftbottle") -> PAY_RESULT
                lower.contains("partnerprediction") -> MSG_FROM_APP_PAY_PREFIX
                else -> MSG_FROM_APP
            }
        }
    }
}
