/*
 * Shows a full-screen H5 page. start packs url and title into the Intent, and initView reads them
 * back, sets up an H5WebViewHost on the layout's WebView and loads the URL. onDestroy tears the
 * host down. Page progress drives the progress bar, and when no title was passed, the page's own
 * title fills the toolbar.
 */
package com.obnotec.zliot.ui.common

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.databinding.ActivityWebviewBinding
import com.obnotec.zliot.ui.webview.h5.ActivityH5BridgeOwner
import com.obnotec.zliot.ui.webview.h5.H5WebViewConfig
import com.obnotec.zliot.ui.webview.h5.H5WebViewHost

/**
 * 全屏 H5 页面（广告落地页、深链、支付宝网关等）：Intent 附带 "url" 与 "title"。
 */
class WebViewActivity : BaseActivity<ActivityWebviewBinding, EmptyViewModel>() {

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    private var h5Host: H5WebViewHost? = null

    override fun inflateBinding(inflater: LayoutInflater): ActivityWebviewBinding =
        ActivityWebviewBinding.inflate(inflater)

    override fun initView() {
        // A missing extra becomes an empty string, which counts as blank and lets onReceivedTitle
        // replace the toolbar title later.
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        binding.toolbar.setTitle(title)
        val config = H5WebViewConfig.plain {
            it.copy(
                onProgressChanged = { progress ->
                    binding.progressBar.progress = progress
                    binding.progressBar.visibility = if (progress >= 100) View.GONE else View.VISIBLE
                },
                onReceivedTitle = { pageTitle ->
                    if (title.isBlank() && !pageTitle.isNullOrBlank()) binding.toolbar.setTitle(pageTitle)
                },
            )
        }
        h5Host = H5WebViewHost(ActivityH5BridgeOwner(this), binding.webView, config).also { it.setup() }
        // A missing or blank url loads nothing and leaves the WebView empty.
        intent.getStringExtra(EXTRA_URL)?.takeIf { it.isNotBlank() }?.let { h5Host?.loadH5Url(it) }
    }

    override fun observeData() = Unit

    override fun onDestroy() {
        // The host is destroyed and its reference cleared before the base class finishes
        // destruction.
        h5Host?.destroy()
        h5Host = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        fun start(context: Context, title: String, url: String) {
            context.startActivity(Intent(context, WebViewActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
            })
        }
    }
}
