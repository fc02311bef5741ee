package com.obnotec.zliot.ui.webview.h5

import org.json.JSONObject

/**
 * 自定义 JSBridge `type` 处理器。
 *
 * @return 已消费该事件则返回 true。
 */
interface H5BridgeMessageHandler {
    /**
     * Return true only when consumed; false means this handler did not take the type.
     */
    fun handle(type: String, options: JSONObject): Boolean
}
