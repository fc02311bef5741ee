package com.obnotec.zliot.ui.device.usermanual

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.databinding.FragmentInstructionDetailBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.utils.AgreementHtmlFormatter
import com.obnotec.zliot.utils.LogUtils
import com.tencent.smtt.sdk.WebView
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.launch

class InstructionDetailViewModel : BaseViewModel() {

    private val _detailTitle = MutableLiveData<String>()
    val detailTitle: LiveData<String> = _detailTitle

    private val _htmlContent = MutableLiveData<String>()
    val htmlContent: LiveData<String> = _htmlContent

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _feedbackStatus = MutableLiveData<Int>()
    val feedbackStatus: LiveData<Int> = _feedbackStatus

    private val _feedbackToast = MutableLiveData<Int>()
    val feedbackToast: LiveData<Int> = _feedbackToast

    // 已提交的反馈状态，null 表示尚未提交
    private var feedbackChecked: Int? = null

    /**
     * Stays false while a submission is pending or after one has succeeded.
     */
    fun canFeedback(): Boolean {
        return feedbackChecked == null
    }

    fun loadDetail(id: String) {
        viewModelScope.launch {
            _loading.value = true
            try {
                LogUtils.d("InstructionDetailVideo", "loadDetail start id=$id")
                val res = Api.instructionDetail(id)
                val data = res.data
                
                // Success needs status 0 and non-null data; anything else shows the server
                // message, or a default text when it is blank.
                if (res.status == 0 && data != null) {
                    val content = data.content
                    LogUtils.d(
                        "InstructionDetailVideo",
                        "loadDetail ok title=${data.title} contentLen=${content?.length ?: 0} hasVideoTag=${content?.contains("<video", ignoreCase = true) == true}"
                    )
                    _detailTitle.value = data.title
                    // content may be null, so observers can receive null HTML.
                    _htmlContent.value = content
                } else {
                    LogUtils.w("InstructionDetailVideo", "loadDetail fail status=${res.status} msg=${res.msg}")
                    errorMessage.value = res.msg.ifBlank { "加载失败" }
                }
            } catch (e: Exception) {
                LogUtils.e("InstructionDetailVideo", "loadDetail exception", e)
                errorMessage.value = "加载失败"
            } finally {
                // Runs after success, failure and exception alike, so loading is always reset.
                _loading.value = false
            }
        }
    }

    fun submitFeedback(id: String, status: Int) {
        // Set before the request starts, so a second tap while the call is still pending is also
        // ignored; only a failed call clears it, which allows a retry.
        if (feedbackChecked != null) return // 已经提交过就不允许再点

        // 立即更新反馈状态
        feedbackChecked = status
        _feedbackStatus.value = status

        viewModelScope.launch {
            try {
                val res = Api.instructionEffect(id, status)
                if (res.status == 0) {
                    _feedbackToast.value = status
                } else {
                    // API失败，恢复反馈状态
                    revertFeedback()
                    errorMessage.value = res.msg.ifBlank { "提交失败" }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // API失败，恢复反馈状态
                revertFeedback()
                errorMessage.value = "提交失败"
            }
        }
    }

    /**
     * Posts null to the status LiveData, so observers see null after a failed submit rather than
     * the earlier choice.
     */
    private fun revertFeedback() {
        feedbackChecked = null
        _feedbackStatus.value = null
    }
}

/**
 * Shared tag for the video poster log lines in this package.
 */
internal const val LOG_TAG = "InstructionDetailVideo"

/**
 * 使用指南文章详情：标题 + 富文本（含视频），底部「有帮助 / 没帮助」反馈（只能提交一次，失败可重试）。
 */
class InstructionDetailFragment : BaseFragment<FragmentInstructionDetailBinding, InstructionDetailViewModel>() {

    override val viewModel: InstructionDetailViewModel by lazy { InstructionDetailViewModel() }

    private val articleId: String by lazy { arguments?.getString(ARG_ID).orEmpty() }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentInstructionDetailBinding.inflate(inflater, container, false)

    override fun initView() {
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

    /** 视频首帧转 data URL，失败返回 null */
    internal fun extractVideoPosterDataUrl(videoUrl: String, index: Int): String? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoUrl, HashMap())
            val frame = retriever.getFrameAtTime(1_000_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: retriever.getFrameAtTime()
                ?: return null
            val bytes = ByteArrayOutputStream().use { stream ->
                frame.compress(Bitmap.CompressFormat.JPEG, 82, stream)
                stream.toByteArray()
            }
            frame.recycle()
            "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
        } catch (e: Exception) {
            LogUtils.e(LOG_TAG, "extractVideoPosterDataUrl fail[$index]", e)
            null
        } finally {
            runCatching { retriever.release() }
        }
    }

    internal fun applyNativePosterToWebView(webView: WebView, index: Int, dataUrl: String) {
        val posterJs = dataUrl.replace("\\", "\\\\").replace("'", "\\'")
        webView.evaluateJavascript(
            "window.__instructionSetPoster && window.__instructionSetPoster($index,'$posterJs');"
        ) { result -> LogUtils.d(LOG_TAG, "nativePoster[$index] result=$result") }
    }

    companion object {
        private const val ARG_ID = "id"
        private const val STATUS_HELPFUL = 1
        private const val STATUS_NOT_HELPFUL = 2

        private val VIDEO_TAG = Regex("<video\\b([^>]*)>", RegexOption.IGNORE_CASE)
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
            val withAttrs = VIDEO_TAG.replace(body) { m ->
                var attrs = m.groupValues[1]
                if (!attrs.contains("controls", ignoreCase = true)) attrs += " controls"
                if (!attrs.contains("playsinline", ignoreCase = true)) attrs += " playsinline webkit-playsinline"
                "<video$attrs>"
            }
            return withAttrs.replace(Regex("</video>", RegexOption.IGNORE_CASE)) {
                "</video><p class=\"video-tap-hint\">$videoTapHint</p>"
            }
        }
    }
}
