/*
 * Hosts a customer-service H5 page in a Tencent X5 WebView and wires it to app bridge handlers
 * through an H5WebViewHost. It works out the soft-keyboard height in two ways: from window insets,
 * and from how much of the window's visible frame is hidden at the bottom. It sends that height in
 * dp to the page through msgFromApp_keyWordHeight, and skips any value that repeats the last one
 * sent. It also logs status-bar and safe-area diagnostics, calls msgFromApp_refresh on every
 * resume, and reports page enter and leave events when the launching intent carries nonzero
 * tracking codes. h5Host exists only between setupWebView and onDestroy, and every keyboard push
 * is dropped while it is null.
 */
package com.obnotec.zliot.ui.customerservice.web

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.databinding.ActivityCustomerServiceWebBinding
import com.obnotec.zliot.ui.webview.h5.ActivityH5BridgeOwner
import com.obnotec.zliot.ui.webview.h5.H5BridgeLog
import com.obnotec.zliot.ui.webview.h5.H5CommonBridgeHandler
import com.obnotec.zliot.ui.webview.h5.H5ImPayHandler
import com.obnotec.zliot.ui.webview.h5.H5WebViewConfig
import com.obnotec.zliot.ui.webview.h5.H5WebViewHost
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.StatusBarHeightUtil
import com.obnotec.zliot.utils.TrackingUtil
import com.tencent.smtt.sdk.WebView

class CustomerServiceWebActivity : BaseActivity<ActivityCustomerServiceWebBinding, EmptyViewModel>() {

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override val slideCloseOnFinish: Boolean = true

    /**
     * Created in setupWebView and set back to null in onDestroy. The bridge handlers read it
     * through lambdas, so they see the current value, including null after destroy.
     */
    private var h5Host: H5WebViewHost? = null
    private lateinit var bridgeHandler: H5CustomerServiceBridgeHandler
    private var loadedUrl: String? = null
    /**
     * Makes sure the enter event is reported at most once per activity instance, even though
     * onResume runs many times.
     */
    private var trackingPageEntered: Boolean = false
    /**
     * A value of 0 means no enter event was recorded, so onDestroy skips the leave event.
     */
    private var trackingPageEnterTime: Long = 0L
    private var contentRootView: View? = null
    /**
     * Kept so that onDestroy can unregister the same listener instance.
     */
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * -1 means nothing has been sent yet, so the first computed height is always sent, even when
     * it is 0. onDestroy resets it to -1.
     */
    private var lastKeyboardHeightSentDp: Int = -1
    /**
     * Holds the previous log text so an identical snapshot is not logged twice.
     */
    private var lastKeyboardDebugSnapshot: String? = null
    private var lastStatusBarProbeSnapshot: String? = null
    /**
     * Runs the delayed keyboard probes and the delayed pageFinished probes on the main thread.
     * onDestroy clears all of its pending callbacks.
     */
    private val keyboardProbeHandler = Handler(Looper.getMainLooper())
    /** 最近一次应用的导航栏底 inset，用于由可视区域推算键盘高度 */
    private var lastNavigationBottomPx: Int = 0

    override fun inflateBinding(inflater: LayoutInflater): ActivityCustomerServiceWebBinding {
        return ActivityCustomerServiceWebBinding.inflate(inflater)
    }

    override fun initView() {
        // Must be set before the keyboard listener runs: the visible-frame fallback returns 0
        // while this is null.
        contentRootView = binding.root
        applySoftInputResizeMode()
        setupWebView()
        setupBackPressed()
        setupKeyboardVisibleFrameListener()
        setupKeyboardTouchProbe()
        // Posting waits for the first layout, so the logged heights and on-screen positions
        // reflect a real layout.
        binding.root.post { logStatusBarProbe("initView.post") }
    }

    /**
     * 使用 ADJUST_RESIZE，让根布局随 IME 压缩。
     */
    @Suppress("DEPRECATION")
    private fun applySoftInputResizeMode() {
        // With resize mode the root view shrinks when the IME opens. That shrink triggers the
        // global-layout listener and changes the visible frame it measures.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        LogUtils.d(KEYBOARD_TAG, "[softInput] set SOFT_INPUT_ADJUST_RESIZE")
    }

    override fun enableImmersiveMode() {
        super.enableImmersiveMode()

        val webView = binding.webView
        // Records the navigation-bar inset for later visible-frame probes, which have no insets of
        // their own. It pads only the root's bottom, logs diagnostics and pushes the keyboard
        // height. It returns the insets unconsumed, so child views still receive them.
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            lastNavigationBottomPx = navInsets.bottom

            val bottomPadding = systemBars.bottom

            // 仅在底部留出系统栏高度，顶部保持不变
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomPadding)
            webView.requestLayout()
            logKeyboardSnapshot("insets", insets)
            logStatusBarProbe("insets", insets)
            notifyKeyboardHeightToH5(insets)
            insets
        }
        // Asks the system to dispatch insets again, so the listener above runs without waiting for
        // the next inset change.
        androidx.core.view.ViewCompat.requestApplyInsets(binding.root)
        logStatusBarProbe("enableImmersiveMode")
    }

    /**
     * 状态栏 / 安全区探针：对比 insets、utils 与实测布局坐标并记录日志。
     */
    private fun logStatusBarProbe(source: String, insets: WindowInsetsCompat? = null) {
        val dm = resources.displayMetrics
        val utilPx = StatusBarHeightUtil.getStatusBarHeightPx(this)
        val utilDp = StatusBarHeightUtil.getStatusBarHeightDp(this)

        val root = binding.root
        val web = binding.webView
        val rootLoc = IntArray(2)
        val webLoc = IntArray(2)
        root.getLocationOnScreen(rootLoc)
        web.getLocationOnScreen(webLoc)

        val frame = Rect()
        root.rootView.getWindowVisibleDisplayFrame(frame)

        // When no insets are passed, the root window insets are used. These can be null before the
        // view is attached, and then every inset field logs as null.
        val effectiveInsets = insets ?: ViewCompat.getRootWindowInsets(root)
        val statusTop = effectiveInsets?.getInsets(WindowInsetsCompat.Type.statusBars())?.top
        val cutoutTop = effectiveInsets?.getInsets(WindowInsetsCompat.Type.displayCutout())?.top
        val systemTop = effectiveInsets?.getInsets(WindowInsetsCompat.Type.systemBars())?.top
        val navBottom = effectiveInsets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom

        // If reading the user agent throws, an empty string is used, and the Immersed value and
        // the uni-app flag come out null and false.
        val ua = runCatching { web.settings.userAgentString }.getOrNull().orEmpty()
        // Captures the number after "Immersed/", ignoring case. For example "Immersed/24.5" gives
        // "24.5". The result is null when the token is absent.
        val immersedUa = Regex("Immersed/(\\d+\\.?\\d*)", RegexOption.IGNORE_CASE).find(ua)
            ?.groupValues?.getOrNull(1)

        val snapshot = buildString {
            append("source=").append(source)
            append(" brand=").append(Build.BRAND)
            append(" model=").append(Build.MODEL)
            append(" sdk=").append(Build.VERSION.SDK_INT)
            append(" density=").append(dm.density)
            append(" densityDpi=").append(dm.densityDpi)
            append(" utilSbhPx=").append(utilPx)
            append(" utilSbhDp=").append(utilDp)
            append(" insetStatusTop=").append(statusTop)
            append(" insetCutoutTop=").append(cutoutTop)
            append(" insetSystemTop=").append(systemTop)
            append(" insetNavBottom=").append(navBottom)
            append(" rootPadT=").append(root.paddingTop)
            append(" rootPadB=").append(root.paddingBottom)
            append(" webPadT=").append(web.paddingTop)
            append(" webPadB=").append(web.paddingBottom)
            append(" rootOnScreenY=").append(rootLoc[1])
            append(" webOnScreenY=").append(webLoc[1])
            append(" rootH=").append(root.height)
            append(" webH=").append(web.height)
            append(" visibleTop=").append(frame.top)
            append(" visibleBottom=").append(frame.bottom)
            append(" decorFits=false")
            append(" immersedInUa=").append(immersedUa)
            append(" uaHasUniApp=").append(ua.contains("uni-app"))
            append(" webUrl=").append(web.url)
        }

        // 避免高频重复刷屏，但 pageFinished 强制打印
        if (snapshot != lastStatusBarProbeSnapshot || source.startsWith("pageFinished")) {
            lastStatusBarProbeSnapshot = snapshot
            LogUtils.i(SBH_TAG, "[probe] $snapshot")
        }
    }

    /**
     * 向 H5 查询状态栏相关信息（sbh query、UA 中的 Immersed、header 样式）并记录日志。
     */
    private fun probeH5StatusBarCss(source: String) {
        // The script reads the sbh query parameter, the Immersed version in the page's user agent
        // and the computed top padding of the first .header element. It returns all of these as a
        // JSON string. Any exception in the page is caught and returned as {error}, so the
        // callback always gets a string result.
        val js = """(function(){
  try {
    var q = new URLSearchParams(location.search || '');
    var sbhQ = q.get('sbh');
    var ua = navigator.userAgent || '';
    var m = ua.match(/Immersed\/(\d+\.?\d*)/i);
    var header = document.querySelector('.header');
    var cs = header ? window.getComputedStyle(header) : null;
    return JSON.stringify({
      href: location.href,
      sbhQuery: sbhQ,
      immersedUa: m ? m[1] : null,
      headerPaddingTop: cs ? cs.paddingTop : null,
      headerExists: !!header,
      innerWidth: window.innerWidth,
      innerHeight: window.innerHeight,
      dpr: window.devicePixelRatio
    });
  } catch (e) {
    return JSON.stringify({ error: String(e) });
  }
})();""".trimIndent()
        binding.webView.evaluateJavascript(js) { result ->
            LogUtils.i(SBH_TAG, "[h5Css] source=$source result=$result")
        }
    }

    /**
     * 键盘高度事件推送：单位 dp，已扣除底部导航栏高度
     */
    private fun notifyKeyboardHeightToH5(insets: WindowInsetsCompat) {
        notifyKeyboardHeightDpToH5(keyboardHeightDpForH5(insets))
    }

    private fun notifyKeyboardHeightDpToH5(keyboardHeightDp: Int) {
        // When there is no host, lastKeyboardHeightSentDp stays unchanged, so the same height is
        // sent on the first call after the host exists.
        val host = h5Host ?: run {
            LogUtils.w(KEYBOARD_TAG, "[notify] skip: h5Host=null heightDp=$keyboardHeightDp")
            return
        }
        // Layout, inset and probe paths often compute the same height one after another. This
        // check sends each distinct value once.
        if (keyboardHeightDp == lastKeyboardHeightSentDp) {
            LogUtils.d(KEYBOARD_TAG, "[notify] skip: unchanged heightDp=$keyboardHeightDp")
            return
        }
        lastKeyboardHeightSentDp = keyboardHeightDp
        LogUtils.d(
            KEYBOARD_TAG,
            "[notify] heightDp=$keyboardHeightDp -> msgFromApp_keyWordHeight",
        )
        host.evalJsStringCall("msgFromApp_keyWordHeight", keyboardHeightDp.toString())
    }

    private fun keyboardHeightDpForH5(insets: WindowInsetsCompat): Int {
        val density = resources.displayMetrics.density
        // Guards the division below. A non-positive density reports a height of 0.
        if (density <= 0f) return 0

        // Adding 0.5 before truncating rounds half up. For example, 690px at density 2.75 is
        // 250.9, which becomes 251 dp.
        return (keyboardHeightPxForH5(insets) / density + 0.5f).toInt()
    }

    /**
     * When the IME is hidden, only the visible-frame estimate is used. When it is shown, the
     * larger of the two estimates wins. For example, imeBottom 900 and navBottom 120 give 780;
     * with a fallback of 0 the result is 780.
     */
    private fun keyboardHeightPxForH5(insets: WindowInsetsCompat): Int {
        val fallbackPx = fallbackKeyboardHeightPxFromVisibleFrame(insets)
        if (!insets.isVisible(WindowInsetsCompat.Type.ime())) {
            return fallbackPx
        }

        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // Clamped at 0 in case the navigation inset is larger than the IME inset.
        val insetKeyboardPx = (imeBottom - navBottom).coerceAtLeast(0)
        return maxOf(insetKeyboardPx, fallbackPx)
    }

    private fun fallbackKeyboardHeightPxFromVisibleFrame(insets: WindowInsetsCompat): Int {
        return fallbackKeyboardHeightPxFromVisibleFrame(
            insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
        )
    }

    /**
     * 用视图树可视区域推算键盘高度。
     *
     * 核心判断：hiddenBottom 是否显著大于已知导航栏高度。
     * 键盘展开时，底部有大块区域不可见（键盘覆盖） → hiddenBottom >> navBottom
     * 无键盘时，底部只有导航栏占用 → hiddenBottom ≈ navBottom
     */
    private fun fallbackKeyboardHeightPxFromVisibleFrame(navigationBottom: Int): Int {
        // Returns 0 when the root is not known yet or has not been laid out.
        val rootView = contentRootView?.rootView ?: return 0
        if (rootView.height <= 0) return 0

        val frame = Rect()
        rootView.getWindowVisibleDisplayFrame(frame)
        // The part of the window below the visible frame. For example, a root height of 2400 and a
        // frame bottom of 1500 give 900.
        val hiddenBottom = (rootView.height - frame.bottom).coerceAtLeast(0)
        // With a navigation inset of 120 and, say, 300px for dp_100, the threshold is 420. A
        // hidden bottom of 900 then counts as a keyboard and yields 780. A hidden bottom of 120
        // yields 0.
        val threshold = navigationBottom + resources.getDimensionPixelSize(R.dimen.dp_100)
        if (hiddenBottom <= threshold) return 0

        return (hiddenBottom - navigationBottom).coerceAtLeast(0)
    }

    /**
     * 用 GlobalLayout 在每次布局变化时采样可视区域，并把键盘高度推给 H5。
     */
    private fun setupKeyboardVisibleFrameListener() {
        // Runs on every layout pass of the tree. No insets are available here, so it uses the
        // navigation inset stored by the inset listener.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val density = resources.displayMetrics.density
            if (density <= 0f) {
                LogUtils.w(KEYBOARD_TAG, "[globalLayout] skip: density=$density")
                return@OnGlobalLayoutListener
            }

            val keyboardHeightPx = fallbackKeyboardHeightPxFromVisibleFrame(lastNavigationBottomPx)
            logKeyboardSnapshot(
                source = "globalLayout",
                keyboardHeightPx = keyboardHeightPx,
            )
            // Uses the same half-up rounding as keyboardHeightDpForH5.
            notifyKeyboardHeightDpToH5((keyboardHeightPx / density + 0.5f).toInt())
        }
        keyboardLayoutListener = listener
        // Registered on binding.root. removeKeyboardVisibleFrameListener removes it through
        // contentRootView, which initView sets to that same view.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(listener)
        LogUtils.d(KEYBOARD_TAG, "[globalLayout] listener registered")
    }

    /**
     * WebView 聚焦或点击抬起后，按几个短延迟采样可视区域，把键盘高度变化推给 H5。
     */
    private fun setupKeyboardTouchProbe() {
        // Focus alone can open the IME, so gaining focus also schedules probes.
        binding.webView.setOnFocusChangeListener { _, hasFocus ->
            LogUtils.d(KEYBOARD_TAG, "[probe] webView focus changed: hasFocus=$hasFocus")
            if (hasFocus) scheduleKeyboardProbe("webViewFocus")
        }
        // Returning false lets the WebView handle the touch as normal. The listener only observes
        // ACTION_UP.
        binding.webView.setOnTouchListener { _, event ->
            if (event.action == android.view.MotionEvent.ACTION_UP) {
                LogUtils.d(KEYBOARD_TAG, "[probe] webView ACTION_UP -> schedule probes")
                scheduleKeyboardProbe("webViewTouch")
            }
            false
        }
    }

    private fun scheduleKeyboardProbe(source: String) {
        // Probes at 80, 250 and 500 ms to catch the keyboard at different points of its open or
        // close animation. Repeated taps queue more probes, and the dedupe in
        // notifyKeyboardHeightDpToH5 keeps them from sending duplicates.
        listOf(
            PROBE_DELAY_SHORT_MS,
            PROBE_DELAY_MIDDLE_MS,
            PROBE_DELAY_LONG_MS,
        ).forEach { delay ->
            keyboardProbeHandler.postDelayed({
                // Skips probes that fire while the activity is finishing or destroyed.
                if (!isFinishing && !isDestroyed) {
                    probeKeyboardHeightFromVisibleFrame("$source+$delay")
                }
            }, delay)
        }
    }

    /**
     * Does the same work as the global-layout listener, but is driven by timers rather than layout
     * passes.
     */
    private fun probeKeyboardHeightFromVisibleFrame(source: String) {
        val density = resources.displayMetrics.density
        if (density <= 0f) {
            LogUtils.w(KEYBOARD_TAG, "[probe] source=$source skip: density=$density")
            return
        }

        val keyboardHeightPx = fallbackKeyboardHeightPxFromVisibleFrame(lastNavigationBottomPx)
        logKeyboardSnapshot(
            source = source,
            keyboardHeightPx = keyboardHeightPx,
        )
        notifyKeyboardHeightDpToH5((keyboardHeightPx / density + 0.5f).toInt())
    }

    /**
     * Clears the field first, so a second call does nothing. Removing a listener from a
     * ViewTreeObserver that is no longer alive throws IllegalStateException, hence the isAlive
     * check.
     */
    private fun removeKeyboardVisibleFrameListener() {
        val listener = keyboardLayoutListener ?: return
        keyboardLayoutListener = null
        val decorView = contentRootView ?: return
        val observer = decorView.viewTreeObserver
        if (observer != null && observer.isAlive) {
            observer.removeOnGlobalLayoutListener(listener)
        }
    }

    /**
     * Logs the values behind the keyboard decision. Without insets it uses the stored navigation
     * inset. Without a given height it recomputes one from the visible frame. If the root is
     * missing, the root height and frame are all 0.
     */
    private fun logKeyboardSnapshot(
        source: String,
        insets: WindowInsetsCompat? = null,
        keyboardHeightPx: Int? = null,
    ) {
        val rootView = contentRootView?.rootView
        val visibleFrame = Rect()
        rootView?.getWindowVisibleDisplayFrame(visibleFrame)
        val rootHeight = rootView?.height ?: 0
        val hiddenBottom = (rootHeight - visibleFrame.bottom).coerceAtLeast(0)
        val visibilityThreshold = resources.getDimensionPixelSize(R.dimen.dp_100)
        val imeVisible = insets?.isVisible(WindowInsetsCompat.Type.ime())
        val imeBottom = insets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom
        val navBottom = insets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom
            ?: lastNavigationBottomPx
        val computedKeyboardHeightPx = keyboardHeightPx
            ?: fallbackKeyboardHeightPxFromVisibleFrame(navBottom)

        val snapshot = buildString {
            append("source=").append(source)
            append(" rootH=").append(rootHeight)
            append(" visibleTop=").append(visibleFrame.top)
            append(" visibleBottom=").append(visibleFrame.bottom)
            append(" hiddenBottom=").append(hiddenBottom)
            append(" navBottom=").append(navBottom)
            append(" threshold=").append(visibilityThreshold)
            append(" computedPx=").append(computedKeyboardHeightPx)
            append(" imeVisible=").append(imeVisible)
            append(" imeBottom=").append(imeBottom)
            append(" hostReady=").append(h5Host != null)
            append(" lastSentDp=").append(lastKeyboardHeightSentDp)
        }

        // Identical snapshots are dropped, except for sources such as "webViewTouch+80", which are
        // logged every time.
        if (snapshot == lastKeyboardDebugSnapshot && !source.startsWith("webView")) return
        lastKeyboardDebugSnapshot = snapshot
        LogUtils.d(KEYBOARD_TAG, "[snapshot] $snapshot")
    }

    override fun onResume() {
        super.onResume()
        val wv = binding.webView
        wv.onResume()
        wv.resumeTimers()
        val host = h5Host
        if (host != null) {
            // Any pending pay result is delivered before the page is told to refresh.
            H5ImPayHandler.deliverPendingPayResultIfAny(host)
            H5BridgeLog.dispatchHandled("onResume", "msgFromApp_refresh()")
            host.evalJsCall("msgFromApp_refresh")
        }
        trackPageEnterIfNeeded()
    }

    /**
     * The WebView and its timers are paused before super.onPause, in the reverse order of
     * onResume.
     */
    override fun onPause() {
        val wv = binding.webView
        wv.onPause()
        wv.pauseTimers()
        super.onPause()
    }

    /**
     * The leave event is reported first, while the intent and enter time are still intact. Then
     * pending probes are cancelled so they cannot touch a destroyed WebView, the layout listener
     * is removed, and the host is destroyed before the WebView itself.
     */
    override fun onDestroy() {
        // 埋点：页面离开（在清理资源前上报）
        val leaveCode = intent.getLongExtra(EXTRA_TRACKING_LEAVE, 0L)
        if (leaveCode != 0L && trackingPageEnterTime > 0) {
            // Whole seconds, truncated. For example, 95,400 ms counts as 95.
            val stayDuration = (System.currentTimeMillis() - trackingPageEnterTime) / 1000
            TrackingUtil.trackPageLeave(leaveCode, stayDuration)
        }
        keyboardProbeHandler.removeCallbacksAndMessages(null)
        removeKeyboardVisibleFrameListener()
        h5Host?.destroy()
        h5Host = null
        // Resets the sentinel so nothing is treated as already sent.
        lastKeyboardHeightSentDp = -1
        val wv = binding.webView
        wv.stopLoading()
        wv.destroy()
        super.onDestroy()
        contentRootView = null
    }

    // ==================== WebView ====================

    private fun setupWebView() {
        // The handlers get a lambda rather than the host because the host is built later in this
        // method and cleared in onDestroy.
        bridgeHandler = H5CustomerServiceBridgeHandler(this) { h5Host }
        val bridgeOwner = ActivityH5BridgeOwner(this)
        val h5TokenHandler = H5CommonBridgeHandler(bridgeOwner) { h5Host }

        // Starts from the customer-service preset and overrides the common bridge handler and the
        // page lifecycle callbacks.
        val config = H5WebViewConfig.customerService(bridgeHandler).copy(
            commonBridgeHandler = h5TokenHandler,
            onPageStarted = { binding.progressBar.visibility = View.VISIBLE },
            onPageFinished = {
                binding.progressBar.visibility = View.GONE
                logStatusBarProbe("pageFinished")
                probeH5StatusBarCss("pageFinished")
                // 延迟再采样两次
                keyboardProbeHandler.postDelayed({
                    // Repeats the probes after the page has had time to apply late styling. The
                    // guard skips them once the activity is finishing or destroyed.
                    if (!isFinishing && !isDestroyed) {
                        logStatusBarProbe("pageFinished+300")
                        probeH5StatusBarCss("pageFinished+300")
                    }
                }, 300)
                keyboardProbeHandler.postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        logStatusBarProbe("pageFinished+1000")
                        probeH5StatusBarCss("pageFinished+1000")
                    }
                }, 1000)
            },
            onProgressChanged = { progress ->
                binding.progressBar.progress = progress
                if (progress >= 100) binding.progressBar.visibility = View.GONE
            },
            onReceivedMainFrameError = { error ->
                binding.progressBar.visibility = View.GONE
                LogUtils.e(TAG, "WebView load error: $error")
            },
        )

        h5Host = H5WebViewHost(
            owner = bridgeOwner,
            webView = binding.webView,
            config = config,
        ).also { it.setup() }

        // A missing or blank URL means nothing is loaded.
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        if (url.isNotBlank()) {
            loadPage(url)
        }
    }

    private fun loadPage(url: String) {
        loadedUrl = url
        binding.progressBar.visibility = View.VISIBLE
        // Posting waits until the WebView is attached and the host setup has finished. A load is
        // dropped if the activity started finishing in the meantime.
        binding.webView.post {
            if (!isFinishing) h5Host?.loadH5Url(url)
        }
    }

    private fun setupBackPressed() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val host = h5Host
                // Back first exits video fullscreen, then steps back through WebView history, and
                // closes the activity only when there is no history left.
                if (host != null && host.hideVideoFullscreenIfActive()) return
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                } else {
                    finish()
                }
            }
        })
    }

    override fun observeData() {}

    // ==================== 埋点 ====================

    private fun trackPageEnterIfNeeded() {
        // A code of 0 means enter tracking is off for this launch.
        val code = intent.getLongExtra(EXTRA_TRACKING_ENTER, 0L)
        if (code != 0L && !trackingPageEntered) {
            trackingPageEntered = true
            trackingPageEnterTime = System.currentTimeMillis()
            TrackingUtil.trackPageEnter(code)
        }
    }

    companion object {
        private const val TAG = "CustomerServiceWeb"
        private const val SBH_TAG = "CustomerServiceSbh"
        private const val KEYBOARD_TAG = "CustomerServiceKeyboard"
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_TRACKING_ENTER = "extra_tracking_enter"
        private const val EXTRA_TRACKING_LEAVE = "extra_tracking_leave"
        private const val PROBE_DELAY_SHORT_MS = 80L
        private const val PROBE_DELAY_MIDDLE_MS = 250L
        private const val PROBE_DELAY_LONG_MS = 500L

        /**
         * Both tracking codes default to 0, which turns off the enter and leave reports.
         */
        fun createIntent(
            context: Context,
            url: String,
            title: String,
            trackingEnterCode: Long = 0L,
            trackingLeaveCode: Long = 0L,
        ): Intent {
            return Intent(context, CustomerServiceWebActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_TRACKING_ENTER, trackingEnterCode)
                putExtra(EXTRA_TRACKING_LEAVE, trackingLeaveCode)
            }
        }
    }
}
