/*
 * Turns the prePayOrderInfo entry of an options object into a parsed JSON object or a string to
 * pass on. A blank or unparseable string gives null in the JSON form, while the string form
 * re-serializes an object.
 */
package com.obnotec.zliot.ui.webview.h5

import org.json.JSONObject

/**
 * 从 [options] 中解析 prePayOrderInfo（JSON 或字符串原文）。
 */
object H5PayPayloadUtil {

    /** 解析为 [JSONObject]（对象直接返回；字符串按 JSON 解析）。 */
    fun resolvePrePayOrderInfoJson(options: JSONObject): JSONObject? {
        val raw = options.opt("prePayOrderInfo")
        return when (raw) {
            is JSONObject -> raw
            is String -> {
                val s = raw.trim()
                if (s.isEmpty()) null else runCatching { JSONObject(s) }.getOrNull()
            }
            else -> null
        }
    }

    /** 原样返回待透传的字符串（JSON 用 [JSONObject.toString]）。 */
    fun resolvePrePayOrderInfoString(options: JSONObject): String {
        val raw = options.opt("prePayOrderInfo")
        return when (raw) {
            is JSONObject -> raw.toString()
            is String -> raw
            else -> options.optString("prePayOrderInfo")
        }
    }
}
