/*
 * Builds the WebView user-agent string and holds a script that sends uni-app postMessage and
 * navigateBack calls to the native JSAndroid bridge. The script sends each payload as JSON shaped
 * like {data: payload} to the bridge it saved first. It falls back to the original SDK function
 * only when that send fails and window.plus exists. Wrapped functions are flagged with
 * __bjNativePatched, so repeated patch runs never wrap anything twice. Because uni may be defined
 * late, patching reruns on DOMContentLoaded, on UniAppJSBridgeReady and on timers from 0 to 3000
 * ms.
 */
package com.obnotec.zliot.ui.webview.h5

import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * uni-app WebView 桥接的 JS 补丁。
 *
 * 补丁内容：
 * - `uni.postMessage` / `uni.webView.postMessage` → JSAndroid
 * - `navigateBack` / `webView.navigateBack` → JSAndroid（`type: 'back'`）
 */
object H5UniWebViewPatchJs {

    /**
     * The leading space separates the token from the previous UA text. Detection trims the token
     * before searching.
     */
    const val UA_TOKEN = " uni-app"

    /** 在 UA 后追加 uni-app 标记，以及状态栏高度标记（dp）`Immersed/<sbh>`。 */
    fun buildJsBridgeUserAgent(baseUa: String, sbhDp: Int): String {
        var ua = baseUa
        // The search ignores case and matches anywhere in the string, so a base UA already
        // containing "Uni-App" is left unchanged.
        if (!ua.contains(UA_TOKEN.trim(), ignoreCase = true)) {
            ua = "$ua uni-app"
        }
        // A zero or negative height adds no marker. Any existing Immersed value is kept, not
        // replaced, even if it differs from sbhDp. Example: baseUa "X" with sbhDp 24 gives "X
        // uni-app Immersed/24". Feeding that result back in returns it unchanged.
        if (sbhDp > 0 && !IMMERSED_UA_PATTERN.containsMatchIn(ua)) {
            ua = "$ua Immersed/$sbhDp"
        }
        return ua
    }

    /**
     * The pattern matches at least one digit, with an optional fraction such as "Immersed/24.5". A
     * bare "Immersed/" with no digits does not count as present.
     */
    private val IMMERSED_UA_PATTERN = Regex("Immersed/\\d+\\.?\\d*", RegexOption.IGNORE_CASE)

    /** 桥接补丁 JS。 */
    val SCRIPT = """
        (function() {
            if (!window.__bjNativeJsAndroid && window.JSAndroid && window.JSAndroid.postMessage) {
                window.__bjNativeJsAndroid = window.JSAndroid;
            }
            function publishToNative(payload) {
                try {
                    var bridge = window.__bjNativeJsAndroid || window.JSAndroid;
                    if (bridge && bridge.postMessage) {
                        bridge.postMessage(JSON.stringify({ data: payload }));
                        return true;
                    }
                } catch (e) {}
                return false;
            }
            window.__bjPublishToNative = publishToNative;

            function patchPostMessage() {
                if (!window.uni) window.uni = {};
                if (!uni.webView) uni.webView = {};

                var sdkWebViewPost = uni.webView.postMessage;
                if (sdkWebViewPost && sdkWebViewPost.__bjNativePatched) return;

                uni.webView.postMessage = function(options) {
                    var payload = (options && options.data) ? options.data : (options || {});
                    if (publishToNative(payload)) return;
                    if (typeof sdkWebViewPost === 'function' && window.plus) {
                        try { return sdkWebViewPost.call(uni.webView, options); } catch (e) {}
                    }
                };
                uni.webView.postMessage.__bjNativePatched = true;

                if (typeof uni.postMessage === 'function' && !uni.postMessage.__bjNativePatched) {
                    var sdkUniPost = uni.postMessage;
                    uni.postMessage = function(options) {
                        var payload = (options && options.data) ? options.data : (options || {});
                        if (publishToNative(payload)) return;
                        if (window.plus) {
                            try { return sdkUniPost.call(uni, options); } catch (e) {}
                        }
                    };
                    uni.postMessage.__bjNativePatched = true;
                }

                if (!uni.navigateBack || !uni.navigateBack.__bjNativePatched) {
                    var sdkNavigateBack = uni.navigateBack;
                    uni.navigateBack = function(options) {
                        if (publishToNative({ type: 'back', delta: (options && options.delta) || 1 })) return;
                        if (typeof sdkNavigateBack === 'function' && window.plus) {
                            try { return sdkNavigateBack.call(uni, options); } catch (e) {}
                        }
                    };
                    uni.navigateBack.__bjNativePatched = true;
                }

                if (!uni.webView.navigateBack || !uni.webView.navigateBack.__bjNativePatched) {
                    var sdkWebViewNavigateBack = uni.webView.navigateBack;
                    uni.webView.navigateBack = function(options) {
                        if (publishToNative({ type: 'back', delta: (options && options.delta) || 1 })) return;
                        if (typeof sdkWebViewNavigateBack === 'function' && window.plus) {
                            try { return sdkWebViewNavigateBack.call(uni.webView, options); } catch (e) {}
                        }
                    };
                    uni.webView.navigateBack.__bjNativePatched = true;
                }
            }

            patchPostMessage();
            if (document.addEventListener) {
                document.addEventListener('DOMContentLoaded', patchPostMessage);
                document.addEventListener('UniAppJSBridgeReady', patchPostMessage);
            }
            [0, 300, 800, 1500, 3000].forEach(function(ms) {
                setTimeout(patchPostMessage, ms);
            });
        })();
    """.trimIndent()
}
