package com.obnotec.zliot.ui.webview.h5

import org.json.JSONObject

/**
 * 页面级 H5 Bridge 扩展；命中后不再走 [H5CommonBridgeHandler]。
 */
interface H5PageDelegate {

    /** @return true 表示已消费该 [type]，跳过通用处理 */
    fun onH5Message(type: String, options: JSONObject, host: H5WebViewHost): Boolean = false

    /**
     * Default is a no-op, so implementing it is optional.
     */
    fun onPageReady(host: H5WebViewHost) {}
}
