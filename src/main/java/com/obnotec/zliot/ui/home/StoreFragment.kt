/*
 * Hosts the store web page in a WebView, pausing, resuming and reloading it as the fragment is
 * shown or hidden, and pushes visibility, keyboard height and one-shot navigation parameters to
 * the page through named script calls. setupWebView builds the H5WebViewHost, whose page-finished
 * callback sets webViewReady. Until that flag is set, visibility notices are held in
 * pendingStoreShow and replayed when a real URL finishes loading. Keyboard height comes from two
 * paths, window insets and a global-layout fallback, and both feed notifyKeyboardHeightDpToH5,
 * which skips repeated values. Soft-input mode is set to resize while the store is shown and back
 * to nothing when it pauses or hides.
 */
package com.obnotec.zliot.ui.home

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.databinding.FragmentStoreBinding
import com.obnotec.zliot.ui.webview.h5.H5ImPayHandler
import com.obnotec.zliot.ui.webview.h5.H5KeyboardViewportHelper
import com.obnotec.zliot.ui.webview.h5.H5StoreBridgeHandler
import com.obnotec.zliot.ui.webview.h5.H5WebViewConfig
import com.obnotec.zliot.ui.webview.h5.H5WebViewHost
import com.obnotec.zliot.ui.webview.h5.StoreH5PageDelegate
import com.obnotec.zliot.utils.TrackingUtil
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class StoreFragment : BaseFragment<FragmentStoreBinding, StoreViewModel>() {
    override val viewModel: StoreViewModel by lazy { StoreViewModel() }

    /**
     * Assigned in setupWebView. Its hostProvider lambda reads h5Host on each call, so it sees the
     * host once it is assigned and null after onDestroyView.
     */
    private lateinit var storeBridgeHandler: H5StoreBridgeHandler
    private var h5Host: H5WebViewHost? = null
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Navigation-bar bottom inset in px, cached by the insets listener so the global-layout
     * listener, which receives no insets, can subtract it. Stays 0 until the first insets
     * dispatch.
     */
    private var lastNavigationBottomPx = 0
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set true only by onPageFinished for a non-blank URL other than about:blank. Cleared whenever
     * a new load starts. Gates every keyboard and visibility push to the page.
     */
    private var webViewReady = false
    private var storeShowRunnable: Runnable? = null
    /**
     * Marks a visibility notice still owed to the page. onPageFinished or notifyH5PageVisible
     * consumes it once the page is ready.
     */
    private var pendingStoreShow = false
    /**
     * Whether the store URL has been requested for the current view. It is reset in onDestroyView,
     * so a recreated view loads the page again.
     */
    private var storeUrlLoaded = false
    /**
     * Real heights are never negative, so -1 forces the first measurement after view creation,
     * including 0, to be sent.
     */
    private var lastKeyboardHeightSentDp = -1

    /**
     * Binding access depends on the view existing, so every method that touches binding checks
     * this first.
     */
    private val isStoreViewReady: Boolean
        get() = isAdded && view != null

    /**
     * 返回键处理：先收起视频全屏，再 WebView 历史回退。
     */
    fun tryGoBackInWebView(): Boolean {
        // Returns false when hidden or without a view, so the caller handles back itself.
        if (!isStoreViewReady || isHidden) return false
        if (h5Host?.hideVideoFullscreenIfActive() == true) {
            return true
        }
        val wv = binding.webView
        if (wv.canGoBack()) {
            wv.goBack()
            return true
        }
        return false
    }

    /** 重新加载门店初始 URL；视图未就绪时仅标记，待可见时再加载。 */
    fun reloadToInitialUrl() {
        // Clearing readiness and marking the show as pending makes the reloaded page's finish
        // callback send loadPage again.
        webViewReady = false
        pendingStoreShow = true
        if (!isStoreViewReady) {
            // Without a view, only the flag is reset, and ensureStorePageLoaded loads the URL on
            // the next show.
            storeUrlLoaded = false
            return
        }
        storeUrlLoaded = true
        binding.webView.stopLoading()
        h5Host?.loadH5Url(viewModel.buildStoreUrl(requireContext()))
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentStoreBinding {
        return FragmentStoreBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        applyStoreSoftInputResizeMode()
        setupWebView()
        setupStoreKeyboardInsets()
        setupStoreKeyboardVisibleFrameListener()
    }

    override fun initObserver() {}

    override fun initEvent() {}

    override fun onResume() {
        super.onResume()
        // onResume also runs while the fragment is hidden in a show/hide setup, so a hidden store
        // stays paused.
        if (!isHidden && isStoreViewReady) {
            applyStoreSoftInputResizeMode()
            resumeStoreWebView()
            scheduleStorePageShow()
        }
    }

    override fun onPause() {
        if (isStoreViewReady) {
            pauseStoreWebView()
        }
        // Drops any delayed show so it cannot fire after the page is paused.
        cancelStorePageShow()
        restoreDefaultSoftInputMode()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (isStoreViewReady) {
                pauseStoreWebView()
            }
            cancelStorePageShow()
            // These one-shot targets are cleared on hide, so deliverDeferredH5Params will not send
            // a stale goods detail or coupon flag on a later show.
            AppStorageManager.goodsDetailId = null
            AppStorageManager.fromGoodsCoupon = false
            restoreDefaultSoftInputMode()
        } else if (isStoreViewReady) {
            applyStoreSoftInputResizeMode()
            resumeStoreWebView()
            scheduleStorePageShow()
        }
    }

    override fun onDestroyView() {
        // Resets all per-view state so a recreated view starts fresh. Nulling h5Host also makes
        // the bridge handler's hostProvider return null.
        cancelStorePageShow()
        webViewReady = false
        storeUrlLoaded = false
        lastKeyboardHeightSentDp = -1
        h5Host?.destroy()
        h5Host = null
        removeStoreKeyboardVisibleFrameListener()
        val wv = binding.webView
        wv.stopLoading()
        wv.webChromeClient = null
        wv.webViewClient = WebViewClient()
        super.onDestroyView()
    }

    /** 门店 WebView 键盘：交给 adjustResize 推算页面，不使用 setPadding。 */
    private fun applyStoreSoftInputResizeMode() {
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        Log.d("BJZL_StoreKeyboard", "[softInput] set SOFT_INPUT_ADJUST_RESIZE")
    }

    private fun restoreDefaultSoftInputMode() {
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
        Log.d("BJZL_StoreKeyboard", "[softInput] restore SOFT_INPUT_ADJUST_NOTHING")
    }

    /**
     * Loads the page if needed, then posts notifyH5PageVisible after 150 ms. If the page is not
     * yet ready when the post runs, the show stays pending and onPageFinished delivers it.
     */
    private fun scheduleStorePageShow() {
        ensureStorePageLoaded()
        TrackingUtil.track(
            requireContext(),
            1051050011039L,
            3
        )
        pendingStoreShow = true
        // Cancelling the earlier post means that a quick resume followed by an unhide produces
        // only one notice.
        cancelStorePageShow()
        storeShowRunnable = Runnable {
            storeShowRunnable = null
            // Checked again because the fragment may be detached or hidden during the 150 ms
            // delay.
            if (isAdded && !isHidden) {
                notifyH5PageVisible()
            }
        }
        mainHandler.postDelayed(storeShowRunnable!!, 150L)
    }

    private fun cancelStorePageShow() {
        storeShowRunnable?.let { mainHandler.removeCallbacks(it) }
        storeShowRunnable = null
    }

    private fun ensureStorePageLoaded() {
        if (!isStoreViewReady) return
        val webView = binding.webView
        // Reloads when the URL was never requested for this view or the WebView has no real page.
        // Otherwise it only relays out. After onDestroyView, storeUrlLoaded is false, so the page
        // loads again.
        if (!storeUrlLoaded || webView.url.isNullOrBlank() || webView.url == "about:blank") {
            storeUrlLoaded = true
            webViewReady = false
            h5Host?.loadH5Url(viewModel.buildStoreUrl(requireContext()))
        } else {
            webView.requestLayout()
        }
    }

    private fun resumeStoreWebView() {
        if (!isStoreViewReady) return
        val wv = binding.webView
        wv.onResume()
        wv.resumeTimers()
        wv.requestLayout()
        // The customer-service IM page gets a refresh notice on resume instead of loadPage.
        if (h5Host?.isCustomerServiceImPage() == true) {
            notifyImPageVisible()
        }
    }

    private fun pauseStoreWebView() {
        if (!isStoreViewReady) return
        val wv = binding.webView
        wv.onPause()
        wv.pauseTimers()
    }

    private fun setupWebView() {
        // A lambda is used because h5Host is assigned only after the host is built below.
        storeBridgeHandler = H5StoreBridgeHandler(
            fragment = this,
            hostProvider = { h5Host },
        )
        val host = H5WebViewHost(
            fragment = this,
            webView = binding.webView,
            config = H5WebViewConfig.store(
                pageDelegate = StoreH5PageDelegate(
                    onLoadPage = { deliverDeferredH5Params() },
                ),
                storeBridgeHandler = storeBridgeHandler,
            ) {
                // copy keeps the store defaults and overrides only the progress and page-finished
                // callbacks.
                it.copy(
                    onProgressChanged = { progress ->
                        binding.progressBar.visibility = View.VISIBLE
                        binding.progressBar.progress = progress
                        if (progress >= 100) {
                            binding.progressBar.visibility = View.GONE
                        }
                    },
                    onPageFinished = { url ->
                        binding.progressBar.visibility = View.GONE
                        val urlStr = url.orEmpty()
                        if (urlStr.isNotBlank() && urlStr != "about:blank") {
                            webViewReady = true
                            if (!isHidden && pendingStoreShow) {
                                pendingStoreShow = false
                                // A URL containing appletIm, in any letter case, is treated as the
                                // IM page and gets a refresh instead of loadPage.
                                if (urlStr.contains("appletIm", ignoreCase = true)) {
                                    notifyImPageVisible()
                                } else {
                                    notifyH5PageVisible()
                                }
                            }
                        }
                    },
                )
            },
        )
        host.setup()
        // h5Host is set only after setup has finished.
        h5Host = host
    }

    private fun setupStoreKeyboardInsets() {
        // Caches the navigation inset, pushes the keyboard height, and syncs the viewport except
        // on the IM page. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            lastNavigationBottomPx =
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            binding.webView.requestLayout()
            notifyKeyboardHeightToH5(insets)
            if (h5Host?.isCustomerServiceImPage() != true) {
                H5KeyboardViewportHelper.syncWebViewViewportAfterKeyboard(binding.webView, insets)
            }
            insets
        }
        // Requests an initial dispatch so the listener runs without waiting for the next insets
        // change.
        ViewCompat.requestApplyInsets(binding.root)
    }

    /** 键盘高度主通道，识别更新推送键盘高度 msgFromApp_keyWordHeight(dp) */
    private fun notifyKeyboardHeightToH5(insets: WindowInsetsCompat) {
        val host = h5Host ?: return
        // Heights measured before the page is ready are dropped without changing
        // lastKeyboardHeightSentDp.
        if (!webViewReady) return
        val keyboardHeightDp = keyboardHeightDpForH5(insets)
        notifyKeyboardHeightDpToH5(host, keyboardHeightDp)
    }

    /**
     * @param keyboardHeightDp 键盘高度（dp），0 表示收起
     */
    private fun notifyKeyboardHeightDpToH5(host: H5WebViewHost, keyboardHeightDp: Int) {
        (activity as? MainActivity)?.requestStoreKeyboardVisibility(keyboardHeightDp > 0)
        // The activity is told about visibility on every call. Repeated heights are skipped only
        // for the script push.
        if (keyboardHeightDp == lastKeyboardHeightSentDp) return
        lastKeyboardHeightSentDp = keyboardHeightDp
        Log.d("BJZL_StoreKeyboard", "[notify] heightDp=$keyboardHeightDp -> msgFromApp_keyWordHeight")
        host.evalJsStringCall(
            "msgFromApp_keyWordHeight",
            keyboardHeightDp.toString(),
        )
    }

    private fun keyboardHeightDpForH5(insets: WindowInsetsCompat): Int {
        val density = resources.displayMetrics.density
        if (density <= 0f) return 0
        // Rounds half up. For example, 840 px at density 2.75 gives 305.45, plus 0.5 is 305.95,
        // which truncates to 305 dp.
        return (keyboardHeightPxForH5(insets) / density + 0.5f).toInt()
    }

    private fun keyboardHeightPxForH5(insets: WindowInsetsCompat): Int {
        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navigationBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val fallback = fallbackKeyboardHeightPxFromVisibleFrame(navigationBottom)
        // When the IME is not reported visible, the visible-frame fallback is used, and it is
        // usually 0.
        if (!insets.isVisible(WindowInsetsCompat.Type.ime())) {
            return fallback
        }
        // For example, with an IME inset of 1000, a navigation inset of 126 and a fallback of 0,
        // the result is 874 px. The max favours the frame measurement when insets under-report.
        return maxOf((imeBottom - navigationBottom).coerceAtLeast(0), fallback)
    }

    private fun fallbackKeyboardHeightPxFromVisibleFrame(navigationBottom: Int): Int {
        if (!isStoreViewReady) return 0
        val rootView = binding.root.rootView ?: return 0
        if (rootView.height <= 0) return 0
        val visibleFrame = Rect()
        rootView.getWindowVisibleDisplayFrame(visibleFrame)
        // Gap in px between the bottom of the root view and the bottom of the visible window
        // frame.
        val visibleBottom = (rootView.height - visibleFrame.bottom).coerceAtLeast(0)
        val minKeyboardHeight = resources.getDimensionPixelSize(R.dimen.dp_100) + navigationBottom
        // Gaps up to dp_100 plus the navigation inset count as no keyboard, so the navigation bar
        // alone is never reported. For example, if dp_100 is 300 px and the navigation inset is
        // 126, the threshold is 426: a gap of 400 gives 0, and a gap of 1000 gives 874.
        if (visibleBottom <= minKeyboardHeight) return 0
        return (visibleBottom - navigationBottom).coerceAtLeast(0)
    }

    /**
     * 兜底 GlobalLayout：inset 未回调时仍推送键盘高度。
     * 注意：识别页 keyboardHeight 字段单位为 dp，必须与主通道一致，禁止混用 px。
     */
    private fun setupStoreKeyboardVisibleFrameListener() {
        keyboardLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val host = h5Host ?: return@OnGlobalLayoutListener
            if (!webViewReady) return@OnGlobalLayoutListener
            val density = resources.displayMetrics.density
            if (density <= 0f) return@OnGlobalLayoutListener
            val keyboardHeightPx =
                fallbackKeyboardHeightPxFromVisibleFrame(lastNavigationBottomPx)
            val keyboardHeightDp = (keyboardHeightPx / density + 0.5f).toInt()
            notifyKeyboardHeightDpToH5(host, keyboardHeightDp)
        }
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(keyboardLayoutListener)
        Log.d("BJZL_StoreKeyboard", "[globalLayout] listener registered")
    }

    private fun removeStoreKeyboardVisibleFrameListener() {
        // The field is nulled first, so later calls do nothing. Removal is skipped if the observer
        // is no longer alive.
        keyboardLayoutListener?.let { listener ->
            keyboardLayoutListener = null
            val observer = binding.root.viewTreeObserver
            if (observer.isAlive) {
                observer.removeOnGlobalLayoutListener(listener)
            }
        }
    }

    /** 通知 H5 页面可见：loadPage("true")，延迟参数在 deliverDeferredH5Params 中下发 */
    private fun notifyH5PageVisible() {
        if (!isStoreViewReady) return
        // Keeps the show pending so onPageFinished delivers it once the page is ready.
        if (!webViewReady) {
            pendingStoreShow = true
            return
        }
        pendingStoreShow = false
        val host = h5Host ?: return
        if (host.isCustomerServiceImPage()) {
            notifyImPageVisible()
            return
        }
        // A null trackingId is sent as an empty string.
        host.evalJsStringCall("updateTrackingUUID", MyApp.trackingId ?: "")
        host.evalJsStringCall("loadPage", "true")
        deliverDeferredH5Params()
    }

    /** 客服 IM 可见时：msgFromApp_refresh，并下发待处理的支付结果 */
    private fun notifyImPageVisible() {
        val host = h5Host ?: return
        host.evalJsCall("msgFromApp_refresh")
        H5ImPayHandler.deliverPendingPayResultIfAny(host)
    }

    /**
     * Each value is sent at most once: flags are reset and the id is cleared after sending. It
     * runs both from the page delegate's loadPage callback and from notifyH5PageVisible, so the
     * second call finds nothing left to send.
     */
    private fun deliverDeferredH5Params() {
        val host = h5Host ?: return
        if (AppStorageManager.fromScore) {
            host.evalJsStringCall("fromScore", "true")
            AppStorageManager.fromScore = false
        }
        AppStorageManager.consumeFindTargetLabel()?.takeIf { it.isNotBlank() }?.let {
            host.evalJsStringCall("findTargetLabel", it)
        }
        if (AppStorageManager.fromGoodsCoupon) {
            host.evalJsStringCall("fromGoodsCoupon", "1")
            AppStorageManager.fromGoodsCoupon = false
        }
        val goodsDetailId = AppStorageManager.goodsDetailId
        if (!goodsDetailId.isNullOrBlank()) {
            host.evalJsStringCall("goodsDetail", goodsDetailId)
            AppStorageManager.goodsDetailId = null
        }
    }

    companion object {
        fun newInstance() = StoreFragment()
    }
}
