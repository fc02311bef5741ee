/*
 * Shows an H5 page in a WebView inside FragmentHolderActivity, with every setting carried in the
 * arguments Bundle: URL, optional title, H5WebViewProfile name and tracking codes. setupWebView
 * builds an H5WebViewConfig for the profile, adds bridge handlers and progress and title
 * callbacks, and wraps it in an H5WebViewHost. The URL reaches loadPage both from initData and
 * from the WebViewViewModel url observer, and pageUrlLoaded stops the second call from loading it
 * again. Page enter is tracked on the first onResume and page leave in onDestroyView, where the
 * host and the WebView are also torn down.
 */
package com.obnotec.zliot.ui.webview

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.databinding.FragmentWebViewBinding
import com.obnotec.zliot.ui.webview.h5.FragmentH5BridgeOwner
import com.obnotec.zliot.ui.webview.h5.H5ArticleBridgeHandler
import com.obnotec.zliot.ui.webview.h5.H5BridgeOwner
import com.obnotec.zliot.ui.webview.h5.H5CommonBridgeHandler
import com.obnotec.zliot.ui.webview.h5.H5WebViewConfig
import com.obnotec.zliot.ui.webview.h5.H5WebViewHost
import com.obnotec.zliot.ui.webview.h5.H5WebViewProfile
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.TrackingUtil

/**
 * WebView 容器页面。
 *
 * 职责拆分：
 * 1. Fragment 负责页面生命周期、标题、加载入口与外层交互等控制事件。
 * 2. H5WebViewHost 负责装配 WebView 配置与双 Bridge。
 *
 * 配置修改建议：
 * - 通用 H5 行为：优先修改 H5WebViewConfig / H5WebViewProfile。
 */
class WebViewFragment : BaseFragment<FragmentWebViewBinding, WebViewViewModel>() {

    /**
     * These argument keys are written by newInstance and open and read back only from arguments,
     * so a key renamed here changes both sides.
     */
    companion object {
        private const val TAG = "WebViewFragment"
        const val ARG_URL = "url"
        const val ARG_TITLE = "title"
        const val ARG_H5_PROFILE = "h5_profile"

        /** 埋点：页面进入事件码，0表示不埋点 */
        const val ARG_TRACKING_ENTER = "tracking_enter"
        /** 埋点：页面离开事件码，0表示不埋点 */
        const val ARG_TRACKING_LEAVE = "tracking_leave"
        /** 埋点：页面离开时是否额外上报事件，0表示不上报 */
        const val ARG_TRACKING_LEAVE_EVENT_CODE = "tracking_leave_event_code"
        /** 埋点：页面离开事件携带的content内容，HashMap<String, String> */
        const val ARG_TRACKING_LEAVE_EVENT_CONTENT = "tracking_leave_event_content"

        /**
         * 常规打开页面的最小参数。
         */
        fun newInstance(
            url: String,
            title: String? = null,
            profile: H5WebViewProfile = H5WebViewProfile.ARTICLE
        ): WebViewFragment {
            // No tracking keys are written here, so getLong falls back to 0 and the page reports
            // no tracking.
            val fragment = WebViewFragment()
            val args = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_TITLE, title)
                putString(ARG_H5_PROFILE, profile.name)
            }
            fragment.arguments = args
            return fragment
        }

        /** 构建软件协议/隐私政策 URL */
        fun buildAgreementUrl(type: Int): String {
            // trimEnd keeps the path from getting a double slash: a base of "host/" with type 2
            // becomes "host/appAgreement?type=2&…".
            return "${EnvironmentManager.getBaseEnv().trimEnd('/')}/appAgreement?type=$type&version=3.3.4"
        }

        /**
         * 统一页面打开入口。
         */
        fun open(
            context: Context,
            url: String,
            title: String? = null,
            profile: H5WebViewProfile = H5WebViewProfile.ARTICLE,
            trackingEnterCode: Long = 0,
            trackingLeaveCode: Long = 0,
            leaveEventCode: Long = 0,
            leaveEventContent: Map<String, Any>? = null
        ) {
            // When the given context wraps an Activity, the Activity itself is passed on.
            FragmentHolderActivity.start(
                resolveHostContext(context),
                WebViewFragment::class.java,
                Bundle().apply {
                    putString(ARG_URL, url)
                    putString(ARG_TITLE, title)
                    putString(ARG_H5_PROFILE, profile.name)

                    putLong(ARG_TRACKING_ENTER, trackingEnterCode)
                    putLong(ARG_TRACKING_LEAVE, trackingLeaveCode)
                    putLong(ARG_TRACKING_LEAVE_EVENT_CODE, leaveEventCode)
                    // Values are turned into strings so the Bundle holds a serializable
                    // HashMap<String, String>; for example mapOf("id" to 5) is stored as
                    // {"id"="5"}. A null or empty map writes no key, and the leave event is then
                    // sent with null extras.
                    if (!leaveEventContent.isNullOrEmpty()) {
                        val contentStrMap = leaveEventContent.mapValues { it.value.toString() }
                        putSerializable(
                            ARG_TRACKING_LEAVE_EVENT_CONTENT,
                            HashMap(contentStrMap)
                        )
                    }

                }
            )
        }

        /**
         * Walks down the baseContext chain and returns the first Activity it finds; if there is
         * none, such as with an application context, the original context is returned.
         */
        private fun resolveHostContext(context: Context): Context {
            var current = context
            while (current is ContextWrapper) {
                if (current is Activity) {
                    return current
                }
                current = current.baseContext
            }
            return context
        }
    }

    /**
     * Built by direct construction rather than through a ViewModel provider, so it lives only as
     * long as this fragment object.
     */
    override val viewModel: WebViewViewModel by lazy { WebViewViewModel() }
    private var backPressedCallback: OnBackPressedCallback? = null
    private var h5Host: H5WebViewHost? = null
    /**
     * Both initData and the url observer call loadPage, and this flag lets only the first of them
     * load; onDestroyView resets it.
     */
    private var pageUrlLoaded = false

    /** 埋点：页面进入时间（毫秒），用于计算停留时长 */
    private var trackingPageEnterTime: Long = 0
    /** 埋点：是否已上报页面进入 */
    private var trackingPageEntered: Boolean = false

    /**
     * A missing or unknown name falls back to ARTICLE, because runCatching absorbs the exception
     * from valueOf.
     */
    private val h5Profile: H5WebViewProfile
        get() = arguments?.getString(ARG_H5_PROFILE)
            ?.let { name -> runCatching { H5WebViewProfile.valueOf(name) }.getOrNull() }
            ?: H5WebViewProfile.ARTICLE

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentWebViewBinding {
        return FragmentWebViewBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        setupStatusBar()
        setupWebView()
    }

    override fun initEvent() {
        // The title bar button skips fullscreen and history handling and closes the Activity.
        binding.titleBar.setOnLeftClickListener {
            performBackNavigation(closePage = true)
        }

        /**
         * 通过系统返回事件进行回退。
         */
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                performBackNavigation(closePage = false)
            }
        }
        // Tied to viewLifecycleOwner, so the dispatcher drops the callback when the view is
        // destroyed; onDestroyView also removes it directly.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback!!)
    }

    override fun initObserver() {
        observeSafe(viewModel.url) { url ->
            url?.takeIf { it.isNotBlank() }?.let { loadPage(it) }
        }
        /** 仅传入标题时，才观察 viewModel.title 并同步到标题栏 */
        if (hasExplicitTitle) {
            // The title is observed only when one was passed in; otherwise
            // applyWebViewTitleIfNeeded sets it from the page.
            observeSafe(viewModel.title) { title ->
                binding.titleBar.setTitle(title ?: "")
            }
        }
    }

    override fun initData() {
        val initialUrl = arguments?.getString(ARG_URL)
        val initialTitle = arguments?.getString(ARG_TITLE)
        // A null URL is stored as it is, and the observer ignores null or blank values.
        viewModel.setUrl(initialUrl)
        if (hasExplicitTitle) {
            viewModel.setTitle(initialTitle)
        }
        // Whichever of this call and the url observer runs second finds pageUrlLoaded set and the
        // same URL, and returns.
        if (!initialUrl.isNullOrBlank()) {
            loadPage(initialUrl)
        }
    }

    /**
     * A blank title counts as no title, so the page's own title is used.
     */
    private val hasExplicitTitle: Boolean
        get() = !arguments?.getString(ARG_TITLE).isNullOrBlank()

    override fun onResume() {
        super.onResume()
        // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
        binding.webView.onResume()
        binding.webView.resumeTimers()

        val trackingEnter = arguments?.getLong(ARG_TRACKING_ENTER, 0) ?: 0L
        /** disable 标志：除了传0就不上报以外，如果同一个页面是从前台恢复的，那么不重复上报。 */
        if (trackingEnter != 0L && !trackingPageEntered) {
            trackingPageEntered = true
            trackingPageEnterTime = System.currentTimeMillis()
            TrackingUtil.trackPageEnter(trackingEnter)
        }

        /** 交互页面每次恢复时，向 H5 同步最新的 TrackingUUID */
        if (h5Profile == H5WebViewProfile.INTERACTIVE) {
            val trackingId = MyApp.trackingId
            // The JS function receives an empty string when no tracking id exists yet.
            h5Host?.evalJsStringCall("updateTrackingUUID", trackingId ?: "")
        }

    }

    override fun onPause() {
        binding.webView.onPause()
        binding.webView.pauseTimers()
        super.onPause()
    }

    private fun setupStatusBar() {
        binding.titleBar.showBackButton(true)
    }

    private fun setupWebView() {
        val initialUrl = arguments?.getString(ARG_URL).orEmpty()
        // When no URL was passed, the profile gets an empty string.
        val baseConfig = h5Profile.toConfig(initialUrl)
        var bridgeConfig: H5WebViewConfig = baseConfig
        // ARTICLE gets both the common and article bridges, INTERACTIVE gets only the common one,
        // and every other profile gets no bridge.
        if (h5Profile == H5WebViewProfile.ARTICLE || h5Profile == H5WebViewProfile.INTERACTIVE) {
            val owner: H5BridgeOwner = FragmentH5BridgeOwner(this)
            bridgeConfig = bridgeConfig.copy(
                commonBridgeHandler = H5CommonBridgeHandler(owner) { h5Host }
            )
            if (h5Profile == H5WebViewProfile.ARTICLE) {
                bridgeConfig = bridgeConfig.copy(
                    articleBridgeHandler = H5ArticleBridgeHandler(owner) { h5Host }
                )
            }
        }

        // The UI callbacks are copied in last, so every profile shares them on top of whatever
        // bridges were set.
        val config = bridgeConfig.copy(
            onPageStarted = { _ -> binding.progressBar.visibility = View.VISIBLE },
            onPageFinished = { _ ->
                binding.progressBar.visibility = View.GONE
                if (!hasExplicitTitle) {
                    // When the page has finished, its document title acts as a fallback in case
                    // onReceivedTitle sent nothing usable.
                    applyWebViewTitleIfNeeded(binding.webView.title)
                }
            },
            onProgressChanged = { progress ->
                binding.progressBar.progress = progress
                if (progress >= 100) {
                    // The bar is hidden at 100 even when onPageFinished has not fired yet.
                    binding.progressBar.visibility = View.GONE
                }
            },
            onReceivedTitle = { title ->
                applyWebViewTitleIfNeeded(title)
            },
            onReceivedMainFrameError = { error ->
                binding.progressBar.visibility = View.GONE
                LogUtils.e(TAG, "WebView load error: $error")
            }
        )
        // setup runs here, before any loadPage, so that loadH5Url finds a configured host.
        h5Host = H5WebViewHost(
            fragment = this,
            webView = binding.webView,
            config = config
        ).also { it.setup() }
    }

    private fun loadPage(url: String) {
        // Only a repeat of the same URL is skipped. For example, after "a" is loaded, an emission
        // of "a" returns here, while "b" is loaded.
        if (pageUrlLoaded && viewModel.url.value == url) {
            return
        }
        pageUrlLoaded = true
        binding.progressBar.visibility = View.VISIBLE
        // Posting delays the load until the WebView's message queue runs, and the view check drops
        // it if the view was destroyed in the meantime.
        binding.webView.post {
            if (view != null) {
                h5Host?.loadH5Url(url)
            }
        }
    }

    override fun onDestroyView() {
        backPressedCallback?.remove()
        backPressedCallback = null

        /** 基于 页面进入/离开 的时间差计算停留时长（秒），
         * 若传入了 ARG_TRACKING_LEAVE 事件码，则上报页面离开 */
        if (trackingPageEnterTime > 0) {
            // Integer division truncates the result: 95,400 ms gives 95 seconds.
            val duration = (System.currentTimeMillis() - trackingPageEnterTime) / 1000
            val trackingLeave = arguments?.getLong(ARG_TRACKING_LEAVE, 0) ?: 0L
            if (trackingLeave != 0L) {
                TrackingUtil.trackPageLeave(trackingLeave, duration)
            }
            /**
             * 页面离开时，按需额外上报业务事件，并附带停留时长 */
            val trackingLeaveEventCode = arguments?.getLong(ARG_TRACKING_LEAVE_EVENT_CODE, 0) ?: 0L
            if (trackingLeaveEventCode != 0L) {
                @Suppress("UNCHECKED_CAST")
                val trackingLeaveExt = (arguments?.getSerializable(ARG_TRACKING_LEAVE_EVENT_CONTENT) as? HashMap<String, String>)
                TrackingUtil.track(trackingLeaveEventCode, 3, trackingLeaveExt, duration)
            }
        }

        // The host is destroyed before the WebView it wraps.
        h5Host?.destroy()
        h5Host = null

        binding.webView.apply {
            stopLoading()
            // A blank document replaces the page before destroy, and clearHistory then drops the
            // history.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            destroy()
        }

        // Reset so that a recreated view loads its URL again.
        pageUrlLoaded = false
        super.onDestroyView()
    }


    /**
     * An explicit title always wins, and empty or URL-like page titles never replace the current
     * one.
     */
    private fun applyWebViewTitleIfNeeded(title: String?) {
        if (hasExplicitTitle) {
            return
        }

        val sanitizedTitle = title?.trim().orEmpty()
        if (sanitizedTitle.isEmpty() || isGenericWebViewTitle(sanitizedTitle)) {
            return
        }

        binding.titleBar.setTitle(sanitizedTitle)
    }

    private fun isGenericWebViewTitle(title: String): Boolean {
        val normalizedTitle = title.lowercase()
        return normalizedTitle.startsWith("http://") ||
            normalizedTitle.startsWith("https://") ||
            normalizedTitle == "about:blank"
    }

    private fun performBackNavigation(closePage: Boolean) {
        /**
         * 系统返回时：
         * (1) 若全屏视频正在显示，只退出全屏视频；
         * (2) WebView 可回退时，回退 H5 历史；
         * (3) 否则关闭宿主 Activity。
         * 标题栏返回按钮（closePage = true）直接关闭宿主 Activity。
         */
        if (!closePage && h5Host?.hideVideoFullscreenIfActive() == true) {
            return
        }

        // When closePage is true, the history check is skipped and the Activity closes.
        if (!closePage && binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            requireActivity().finish()
        }
    }


}
