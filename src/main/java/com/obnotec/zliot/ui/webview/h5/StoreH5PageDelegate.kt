/*
 * Handles messages from the store H5 page. A LOAD_PAGE message is logged, runs the injected
 * onLoadPage callback and is reported as handled; every other type is left unhandled.
 */
package com.obnotec.zliot.ui.webview.h5

import org.json.JSONObject

/**
 * H5 通用页 **门店** 页面消息处理。
 *
 * 收到 LOAD_PAGE 消息时调用 [onLoadPage]。
 */
class StoreH5PageDelegate(
    private val onLoadPage: () -> Unit,
) : H5PageDelegate {

    override fun onPageReady(host: H5WebViewHost) {
        super.onPageReady(host)
    }

    override fun onH5Message(type: String, options: JSONObject, host: H5WebViewHost): Boolean {
        when (type) {
            H5EventType.LOAD_PAGE.type -> {
                H5BridgeLog.dispatchHandled(type, "StoreH5PageDelegate.onLoadPage + deliverDeferredH5Params")
                onLoadPage()
                return true
            }
        }
        // False tells the caller this delegate did not consume the message.
        return false
    }
}
