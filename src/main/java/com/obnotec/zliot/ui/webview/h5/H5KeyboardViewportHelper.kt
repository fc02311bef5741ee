/*
 * Converts the IME bottom inset into a rounded dp height and sends it to H5 through
 * msgFromApp_keyWordHeight. The caller holds the last sent value and passes it back in on each
 * call.
 */
package com.obnotec.zliot.ui.webview.h5

import androidx.core.view.WindowInsetsCompat

import com.obnotec.zliot.utils.ImeInsetHelper
import com.obnotec.zliot.utils.LogUtils
import com.tencent.smtt.sdk.WebView

/**
 * 键盘高度 -> H5 回帖（msgFromApp_keyWordHeight）。
 *
 * 键盘动画期间会频繁收到 IME insets 变化，通过 lastSentDp 比较确保只
 * 在高度实际变化时回帖。
 */
object H5KeyboardViewportHelper {

    private const val TAG = "H5KbdViewport"

    private val SYNC_VIEWPORT_JS =
        """
        (function(){
          try {
            window.dispatchEvent(new Event('resize'));
            var el = document.activeElement;
            if (el && (el.tagName === 'INPUT' || el.tagName === 'TEXTAREA' || el.isContentEditable)) {
              el.scrollIntoView({ block: 'center', behavior: 'smooth' });
            }
          } catch (e) {}
        })();
        """

    /**
     * 计算键盘底部占用高度（dp，四舍五入），无键盘或 density 无效时返回 0。
     */
    fun viewportShrinkDpForH5(insets: WindowInsetsCompat, density: Float): Int {
        // Guards the division below; a non-positive density reports no keyboard.
        if (density <= 0f) return 0
        val bottomInset = ImeInsetHelper.resolveBottomInset(insets)
        if (!bottomInset.imeVisible) return 0
        // Adding 0.5 before truncating rounds half up. For example, 840px at density 2.75 gives
        // 305.45, plus 0.5 is 305.95, which becomes 305.
        return (bottomInset.imeBottomPx / density + 0.5f).toInt()
    }

    /**
     * 调用 H5 的 msgFromApp_keyWordHeight('<dp>')。
     * 仅在高度变化时回帖，返回最近一次回帖的高度。
     */
    fun notifyKeyboardHeightIfChanged(
        host: H5WebViewHost,
        insets: WindowInsetsCompat,
        density: Float,
        lastSentDp: Int
    ): Int {
        val keyboardHeightDp = viewportShrinkDpForH5(insets, density)
        // If the caller starts with lastSentDp at 0, a hidden keyboard sends nothing; closing the
        // keyboard later sends a single "0".
        if (keyboardHeightDp == lastSentDp) return lastSentDp
        LogUtils.d(
            TAG,
            "[notifyKeyboard] shrinkDp=$keyboardHeightDp (lastSent=$lastSentDp) → msgFromApp_keyWordHeight"
        )
        host.evalJsStringCall(
            "msgFromApp_keyWordHeight",
            keyboardHeightDp.toString()
        )
        // The caller must store this value and pass it as lastSentDp next time, or every inset
        // change is sent again.
        return keyboardHeightDp
    }

    @Suppress("UNUSED_PARAMETER")
    fun syncWebViewViewportAfterKeyboard(webView: WebView, insets: WindowInsetsCompat) {
        insets.isVisible(WindowInsetsCompat.Type.ime())
    }
}
