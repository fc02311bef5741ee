package com.obnotec.zliot.ui.webview.h5

import org.json.JSONObject

/**
 * 解析 H5 发来的消息 JSON。
 *
 * - 缺 `data` 时返回整个对象；
 * - data 是 JSONObject 类型时返回 data，否则返回 null；
 * - JSON 非法时返回 null。
 */
object H5MessageParser {
    fun parse(json: String): JSONObject? {
        return try {
            val root = JSONObject(json)
            // A message without "data" is itself the payload.
            if (!root.has("data")) return root
            // A "data" value that is a string, an array or JSON null yields null.
            root.get("data") as? JSONObject
        } catch (_: Exception) {
            null
        }
    }
}
