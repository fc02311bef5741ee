/*
 * Exposes a postMessage entry point to page JavaScript under the name JSAndroid, parses each
 * message on the main thread and passes valid ones to onMessage.
 */
package com.obnotec.zliot.ui.webview.h5

import android.os.Handler
import android.webkit.JavascriptInterface

import org.json.JSONObject

/**
 * `JSAndroid.postMessage` 适配器：
 * 在主线程解析 H5 消息 JSON 后转交 onMessage。
 */
class H5JsBridgeCore(
    private val mainHandler: Handler,
    private val onMessage: (JSONObject) -> Unit
) {
    inner class Bridge {
        @JavascriptInterface
        fun postMessage(json: String) {
            // The raw log runs on the calling WebView thread, before the post.
            H5BridgeLog.h5ToNativeRaw(json)
            // Posting moves parsing and onMessage onto the handler's thread. Messages that fail
            // parsing are logged and dropped.
            mainHandler.post {
                val msg = H5MessageParser.parse(json)
                if (msg == null) {
                    H5BridgeLog.h5ToNativeParseFail(json)
                    return@post
                }
                onMessage(msg)
            }
        }
    }

    companion object {
        const val BRIDGE_NAME = "JSAndroid"
    }
}
