/*
 * Shows an H5 identity-verification page in a web view, either embedded through newInstance or as
 * its own screen through open, which both pass the url, iccidCarrier and fromRoute arguments in a
 * Bundle. initData copies the arguments into the view model, and the URL is then loaded with
 * common parameters appended. An app-wide certification flag is set while the page is shown and
 * cleared when its view is destroyed, and entering and leaving are tracked along with the stay
 * time. The title bar's back button steps back through the web history first, then finishes the
 * activity, and in some cases also asks for a tab switch.
 */
package com.obnotec.zliot.ui.device.certify

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TbsWebViewHelper
import com.obnotec.zliot.databinding.FragmentCertifyWebBinding
import com.obnotec.zliot.ui.webview.h5.H5UrlBuilder
import com.obnotec.zliot.utils.TrackingUtil
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.greenrobot.eventbus.EventBus

/**
 * 实名认证 H5 页面 Fragment
 */
class CertifyWebFragment : BaseFragment<FragmentCertifyWebBinding, CertifyWebViewModel>() {
    override val viewModel: CertifyWebViewModel by lazy { CertifyWebViewModel() }

    /**
     * Set from the arguments in initData; performSpecialBack uses it to decide whether leaving
     * also posts a tab-switch event.
     */
    private var fromRoute: String? = null
    /**
     * Milliseconds at entry; onDestroyView divides the elapsed time by 1000 with integer division,
     * so a 2500 ms visit is reported as 2 seconds.
     */
    private var initPageTime: Long = 0
    /**
     * Both fields are null when no check is pending; stopTitleCheck removes the callback and nulls
     * both.
     */
    private var titleCheckHandler: Handler? = null
    private var titleCheckRunnable: Runnable? = null

    companion object {
        private const val TAG = "CertifyWebFragment"

        /**
         * The keys "url", "iccidCarrier" and "fromRoute" must match the ones initData reads, so
         * renaming a key on one side silently loses that argument.
         */
        fun newInstance(url: String, iccidCarrier: Int = 1, fromRoute: String? = null): CertifyWebFragment {
            val fragment = CertifyWebFragment()
            val args = Bundle()
            args.putString("url", url)
            args.putInt("iccidCarrier", iccidCarrier)
            args.putString("fromRoute", fromRoute)
            fragment.arguments = args
            return fragment
        }

        /**
         * 便捷方法：在独立 Activity 中打开该 Fragment
         */
        fun open(context: Context, url: String, iccidCarrier: Int = 1, fromRoute: String? = null) {
            // Uses the same keys as newInstance, so the fragment created by the holder activity
            // reads them the same way in initData.
            val args = Bundle().apply {
                putString("url", url)
                putInt("iccidCarrier", iccidCarrier)
                putString("fromRoute", fromRoute)
            }
            FragmentHolderActivity.start(context, CertifyWebFragment::class.java, args)
        }
    }

    override fun inflateBinding(
        inflater: android.view.LayoutInflater,
        container: ViewGroup?
    ): FragmentCertifyWebBinding {
        return FragmentCertifyWebBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        setupStatusBar()
        setupWebView()
        // 初始加载 URL
        loadUrl()
    }

    /**
     * 加载页面 URL
     */
    private fun loadUrl() {
        // Does nothing while the URL LiveData holds no value, for example when the "url" argument
        // was missing.
        viewModel.url.value?.let { url ->
            val finalUrl = H5UrlBuilder.appendCommonParams(requireContext(), url)
            binding.webView.loadUrl(finalUrl)
        }
    }

    override fun initObserver() {
        // Every value passed to setUrl reaches here, gets the common parameters appended and is
        // loaded, while a null URL is ignored.
        observeSafe(viewModel.url) { url ->
            // URL 变化时重新加载（添加公共参数）
            url?.let {
                val finalUrl = H5UrlBuilder.appendCommonParams(requireContext(), it)
                binding.webView.loadUrl(finalUrl)
            }
        }
    }

    override fun initEvent() {
        binding.titleBar.setOnLeftClickListener {
            handleBackPressed()
        }
    }

    override fun initData() {
        val url = arguments?.getString("url")
        // getInt already falls back to 1 when the key is absent, and the elvis operator covers the
        // case where there are no arguments at all.
        val iccidCarrier = arguments?.getInt("iccidCarrier", 1) ?: 1
        fromRoute = arguments?.getString("fromRoute")

        viewModel.setUrl(url)
        viewModel.setIccidCarrier(iccidCarrier)
        // Sets the app-wide flag, and onDestroyView resets it to false, so it is true only while
        // this view exists.
        viewModel.setCertification(true)

        // 记录进入页面时间
        initPageTime = System.currentTimeMillis()

        // 埋点：实名认证页进入
        TrackingUtil.trackPageEnter(1031030231159L, "103023")
    }

    private fun setupStatusBar() {
        binding.titleBar.showBackButton(true)
    }

    private fun setupWebView() {
        // Shared settings are applied first, and the block below then overrides the cache mode and
        // the layout algorithm.
        TbsWebViewHelper.applyH5Settings(binding.webView)
        binding.webView.apply {
            settings.apply {
                // 默认缓存策略
                cacheMode = WebSettings.LOAD_DEFAULT
                layoutAlgorithm = com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            }

            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    binding.progressBar.visibility = View.GONE
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    binding.progressBar.progress = newProgress
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)

                    // 根据网页标题更新标题栏
                    handleTitleChange(title ?: "")
                }
            }
        }
    }

    /**
     * 处理页面标题变化：进入实名认证页时停止轮询并提示保持不动
     */
    private fun handleTitleChange(title: String) {
        // The comparison is exact, so any other title leaves the bar unchanged; on a match, any
        // pending poll is cancelled so it cannot set the title again.
        if (title == "实名认证") {
            stopTitleCheck()
            binding.titleBar.setTitle("活体检测时请保持身体不动")
        }
    }

    /**
     * 启动标题轮询检测，每秒检查一次网页标题
     */
    private fun startTitleCheck() {
        titleCheckHandler = Handler(Looper.getMainLooper())
        titleCheckRunnable = object : Runnable {
            override fun run() {
                if (binding.webView.title == "实名认证") {
                    binding.titleBar.setTitle("活体检测时请保持身体不动")
                    stopTitleCheck()
                } else {
                    // 继续检测
                    titleCheckHandler?.postDelayed(this, 1000)
                }
            }
        }
        titleCheckHandler?.postDelayed(titleCheckRunnable!!, 1000)
    }

    /**
     * 停止标题检测
     */
    private fun stopTitleCheck() {
        // Can be called repeatedly or before any check has started, because both fields are
        // null-checked.
        titleCheckRunnable?.let {
            titleCheckHandler?.removeCallbacks(it)
        }
        titleCheckRunnable = null
        titleCheckHandler = null
    }

    override fun onDestroyView() {
        // The flag is cleared and the leave event tracked before the web view is torn down.
        viewModel.setCertification(false)

        // 埋点：实名认证页退出
        val stayTime = (System.currentTimeMillis() - initPageTime) / 1000
        TrackingUtil.trackPageLeave(1031030231160L, stayTime, "103023")

        stopTitleCheck()
        // Blanks the page and clears its history before destroy, so the web view is released
        // before super.onDestroyView runs.
        binding.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        binding.webView.clearHistory()
        binding.webView.destroy()
        super.onDestroyView()
    }

    /**
     * 返回键处理：如果 WebView 可以返回则网页返回，否则判断场景关闭页面或切回首页
     */
    private fun handleBackPressed() {
        // Navigates back inside the page history first and leaves the page only once no history
        // remains.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            performSpecialBack()
        }
    }

    /**
     * 特殊返回处理：如果是从设备首页进入，返回时关闭页面并触发 Tab 切换
     */
    private fun performSpecialBack() {
        // Either route value counts as entry from the device home, so the activity finishes and an
        // EVENT_SWITCH_TAB event carrying 2 is posted; any other route, including null, only
        // finishes.
        if (fromRoute == "pages/device/index/index" || fromRoute == "device_index") {
            requireActivity().finish()
            EventBus.getDefault().post(MyEvent(EventTag.EVENT_SWITCH_TAB, 2))
        } else {
            requireActivity().finish()
        }
    }
}
