/*
 * Renders one user-guide article and collects feedback on it. The ViewModel's title fills a text
 * view and its HTML is loaded into the WebView. For each signed video URL found in that HTML, a
 * poster is extracted on the IO dispatcher and handed to the page through a JavaScript hook on the
 * main thread. Loading starts only for a non-empty article id from the arguments. Feedback clicks
 * submit status 1 or 2 only when the ViewModel allows it, and the icons mirror the returned
 * status.
 */
package com.obnotec.zliot.ui.device.usermanual

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.databinding.FragmentInstructionDetailBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.utils.AgreementHtmlFormatter
import com.obnotec.zliot.utils.AgreementHtmlFormatter.extractVideoPosterDataUrl
import com.obnotec.zliot.utils.LogUtils
import com.tencent.smtt.sdk.WebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


internal suspend fun InstructionDetailFragment.loadNativeVideoPosters(videoUrls: List<String>, webView: WebView) {
    // The index counts every video found, signed or not, so it stays the video's position in the
    // HTML even when earlier ones are skipped.
    videoUrls.forEachIndexed { index, videoUrl ->
        if (!InstructionDetailFragment.isSignedOssUrl(videoUrl)) {
            LogUtils.d(LOG_TAG, "loadNativeVideoPosters skip[$index]: unsigned, use OSS snapshot in html")
            return@forEachIndexed
        }
        // Poster extraction runs off the main thread
        val dataUrl: String? = withContext(Dispatchers.IO) {
            extractVideoPosterDataUrl(videoUrl, index)
        }
        // A null or blank result leaves that video without a native poster and continues with the
        // next one.
        if (dataUrl.isNullOrBlank()) {
            LogUtils.w(LOG_TAG, "loadNativeVideoPosters empty[$index]")
            return@forEachIndexed
        }
        withContext(Dispatchers.Main) {
            // The fragment may have been detached while the poster was being extracted
            if (view == null || !isAdded) return@withContext
            applyNativePosterToWebView(webView, index, dataUrl)
        }
    }
}

/**
 * 使用指南文章详情：标题 + 富文本（含视频），底部「有帮助 / 没帮助」反馈（只能提交一次，失败可重试）。
 */
class InstructionDetailFragment : BaseFragment<FragmentInstructionDetailBinding, InstructionDetailViewModel>() {

    override val viewModel: InstructionDetailViewModel by lazy { InstructionDetailViewModel() }

    /**
     * A missing bundle or id gives an empty string, which initData treats as nothing to load.
     */
    private val articleId: String by lazy { arguments?.getString(ARG_ID).orEmpty() }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentInstructionDetailBinding.inflate(inflater, container, false)

    override fun initView() {
        // The back button finishes the whole host activity.
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }
    }

    override fun initObserver() {
        viewModel.detailTitle.observe(viewLifecycleOwner) { binding.tvTitle.text = it }
        viewModel.htmlContent.observe(viewLifecycleOwner) { html ->
            AgreementHtmlFormatter.loadIntoWebView(binding.wvContent, html) { url ->
                DeviceNavHelper.toWebView(requireContext(), url)
            }
            val videos = extractVideoUrls(html.orEmpty())
            if (videos.isNotEmpty()) {
                // Launched in the view lifecycle scope, so poster work is cancelled with the view;
                // each new HTML value starts a new pass.
                viewLifecycleOwner.lifecycleScope.launch { loadNativeVideoPosters(videos, binding.wvContent) }
            }
        }
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.loadMoreView.updateState(isLoading = loading == true, dataCount = 1)
        }
        viewModel.feedbackStatus.observe(viewLifecycleOwner) { status ->
            binding.ivIconHelpful.isSelected = status == STATUS_HELPFUL
            binding.ivIconNotHelpful.isSelected = status == STATUS_NOT_HELPFUL
        }
        viewModel.feedbackToast.observe(viewLifecycleOwner) { toast("感谢您的反馈") }
        viewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrEmpty()) toast(msg)
        }
    }

    override fun initEvent() {
        binding.btnHelpful.setOnClickListener {
            if (viewModel.canFeedback()) viewModel.submitFeedback(articleId, STATUS_HELPFUL)
        }
        binding.btnNotHelpful.setOnClickListener {
            if (viewModel.canFeedback()) viewModel.submitFeedback(articleId, STATUS_NOT_HELPFUL)
        }
    }

    override fun initData() {
        if (articleId.isNotEmpty()) viewModel.loadDetail(articleId)
    }

    internal fun applyNativePosterToWebView(webView: WebView, index: Int, dataUrl: String) {
        // Backslashes are escaped before quotes so the added escapes are not doubled; for example,
        // a'b becomes a\'b inside the single-quoted JavaScript string.
        val posterJs = dataUrl.replace("\\", "\\\\").replace("'", "\\'")
        // Checking that the hook exists first makes the call do nothing when the page lacks it;
        // the callback only logs.
        webView.evaluateJavascript(
            "window.__instructionSetPoster && window.__instructionSetPoster($index,'$posterJs');"
        ) { result -> LogUtils.d(LOG_TAG, "nativePoster[$index] result=$result") }
    }

    companion object {
        private const val ARG_ID = "id"
        private const val STATUS_HELPFUL = 1
        private const val STATUS_NOT_HELPFUL = 2

        private val VIDEO_TAG = Regex("<video\\b([^>]*)>", RegexOption.IGNORE_CASE)
        /**
         * Matches the src of a video or source tag in either quote style; for example, <source
         * src='a.mp4'> yields a.mp4.
         */
        private val VIDEO_SRC = Regex("<(?:video|source)\\b[^>]*\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']", RegexOption.IGNORE_CASE)

        fun newInstance(id: String?): InstructionDetailFragment = InstructionDetailFragment().apply {
            arguments = Bundle().apply { putString(ARG_ID, id) }
        }

        /** 按出现顺序取出视频地址（video 或其 source 的 src） */
        fun extractVideoUrls(html: String): List<String> =
            VIDEO_SRC.findAll(html).map { it.groupValues[1].trim() }.filter { it.isNotEmpty() }.toList()

        /** OSS 签名地址（带签名参数）才需要原生提取海报，其余用 OSS 截帧 */
        fun isSignedOssUrl(url: String): Boolean =
            url.contains("OSSAccessKeyId=", ignoreCase = true) ||
                url.contains("x-oss-signature", ignoreCase = true)

        /** 视频块补齐内联播放属性，并在其后附上「点击播放」提示 */
        fun normalizeRichContentHtml(body: String, videoTapHint: String): String {
            // The captured attributes are tested by substring; for example, ' src="a.mp4"' becomes
            // ' src="a.mp4" controls playsinline webkit-playsinline'.
            val withAttrs = VIDEO_TAG.replace(body) { m ->
                var attrs = m.groupValues[1]
                if (!attrs.contains("controls", ignoreCase = true)) attrs += " controls"
                if (!attrs.contains("playsinline", ignoreCase = true)) attrs += " playsinline webkit-playsinline"
                "<video$attrs>"
            }
            // Each closing video tag gets the hint paragraph right after it, so three videos yield
            // three hints.
            return withAttrs.replace(Regex("</video>", RegexOption.IGNORE_CASE)) {
                "</video><p class=\"video-tap-hint\">$videoTapHint</p>"
            }
        }
    }
}
