/*
 * Shows a bottom-sheet dialog with a title and HTML tutorial text rendered in a WebView. The
 * companion's open fetches the content on the IO dispatcher, then either shows the dialog once the
 * activity is started or shows a centered toast. A shared flag and a tag lookup keep repeated
 * calls from starting a second fetch or stacking a second dialog. When the view is destroyed, the
 * WebView is torn down before the binding is cleared.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.obnotec.zliot.R
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.databinding.DialogBindDeviceTutorialBinding
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.AgreementHtmlFormatter
import com.obnotec.zliot.utils.CenterToast
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 添加设备教程弹层，加载接口富文本（WebView） */
class BindDeviceTutorialDialog : DialogFragment() {

    private var _binding: DialogBindDeviceTutorialBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { setCanceledOnTouchOutside(true) }

    override fun onStart() {
        super.onStart()
        // Re-applied on each start, so the window keeps its bottom placement and 0.5 dim.
        DialogWindowUi.applyBottom(dialog, dimAmount = 0.5f)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogBindDeviceTutorialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or blank title falls back to the default string resource, while missing
        // content stays an empty string.
        val title = arguments?.getString(ARG_TITLE).orEmpty()
            .ifBlank { getString(R.string.bind_device_tutorial_default_title) }
        val html = arguments?.getString(ARG_CONTENT).orEmpty()
        binding.tvTitle.text = title
        binding.ivClose.setOnClickListener { dismiss() }
        binding.wvContent.setBackgroundColor(Color.TRANSPARENT)
        AgreementHtmlFormatter.loadIntoWebView(binding.wvContent, html)
    }

    override fun onDestroyView() {
        // Must run before the binding is nulled, because the getter would throw afterwards.
        destroyWebView(binding.wvContent)
        _binding = null
        super.onDestroyView()
    }

    private fun destroyWebView(webView: WebView) {
        try {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.stopLoading()
            webView.webViewClient = object : WebViewClient() {}
            webView.loadDataWithBaseURL("about:blank", "", "text/html", "UTF-8", null)
            webView.clearHistory()
            webView.destroy()
        } catch (_: Exception) {
        }
    }

    companion object {
        private const val TAG = "BindDeviceTutorialDialog"
        private const val ARG_TITLE = "title"
        private const val ARG_CONTENT = "content"

        /**
         * Shared by all instances; it stays true from launch until the coroutine's finally block,
         * including while waiting for the activity to start.
         */
        @Volatile
        private var opening = false

        fun newInstance(title: String, content: String): BindDeviceTutorialDialog =
            BindDeviceTutorialDialog().apply {
                arguments = bundleOf(ARG_TITLE to title, ARG_CONTENT to content)
            }

        fun open(activity: FragmentActivity, fragmentManager: FragmentManager) {
            // Skips the call while a fetch is pending or a dialog with this tag is already
            // attached.
            if (opening || fragmentManager.findFragmentByTag(TAG) != null) return
            opening = true
            activity.lifecycleScope.launch {
                val err = activity.getString(R.string.bind_device_tutorial_empty)
                try {
                    val body = withContext(Dispatchers.IO) { Api.instructionByDisplayPosition("3") }
                    // Leaves silently if the activity is gone; the finally block still clears the
                    // flag.
                    if (activity.isFinishing || activity.isDestroyed) return@launch
                    if (body.status != 0) {
                        // Uses the server's message when it is non-blank, otherwise the generic
                        // empty-content text.
                        CenterToast.show(activity, body.msg.takeIf { it.isNotBlank() } ?: err, Toast.LENGTH_SHORT)
                        return@launch
                    }
                    // Picks the first entry with non-blank content, so for data [content "",
                    // content "<p>x</p>"] the second entry is shown.
                    val item = body.data?.firstOrNull { !it.content.isNullOrBlank() }
                    if (item != null) {
                        // Suspends until the activity is at least STARTED, so the dialog is not
                        // committed after its state has been saved.
                        activity.whenStarted {
                            newInstance(item.title.orEmpty(), item.content.orEmpty())
                                .show(fragmentManager, TAG)
                        }
                    } else {
                        CenterToast.show(activity, err, Toast.LENGTH_SHORT)
                    }
                } catch (_: Exception) {
                    // Any failure, including a network error, ends in the generic toast unless the
                    // activity is already finishing or destroyed.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        CenterToast.show(activity, err, Toast.LENGTH_SHORT)
                    }
                } finally {
                    opening = false
                }
            }
        }
    }
}
