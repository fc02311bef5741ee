/*
 * Shows a privacy consent dialog that cannot be cancelled, with a title, button labels and body
 * text that depend on a Scene. The Scene is stored in the arguments by newInstance and read back
 * in onCreate. setupViews builds the UI for that scene, and applyLinkedContent colours each link
 * label found in the body and makes it clickable. Each link click opens WebViewFragment in
 * FragmentHolderActivity, passing a url and title bundle. The agree and disagree buttons call the
 * listener set through setOnPrivacyDialogListener and then dismiss. That listener is a plain
 * field, so a recreated instance has none until it is set again.
 */
package com.obnotec.zliot.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.databinding.DialogPrivacyBinding
import com.obnotec.zliot.ui.common.PrivacyListNavigator
import com.obnotec.zliot.ui.webview.WebViewFragment
import com.obnotec.zliot.utils.enableSpannableLinkClicks
import com.obnotec.zliot.utils.noUnderlineClickableSpan

/**
 * 隐私协议弹窗，支持不同场景（首次启动/登录时）
 */
class PrivacyDialog : DialogFragment() {

    /**
     * One link in the body text: the exact substring to search for, the colour used by both of its
     * spans, and the action run when it is clicked.
     */
    private data class LinkSpan(
        val label: String,
        val color: Int,
        val onClick: () -> Unit
    )

    private var _binding: DialogPrivacyBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private var scene: Scene = Scene.LOGIN
    private var listener: OnPrivacyDialogListener? = null

    interface OnPrivacyDialogListener {
        fun onAgree()
        fun onDisagree()
    }

    fun setOnPrivacyDialogListener(listener: OnPrivacyDialogListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sceneName = arguments?.getString(ARG_SCENE)
        // A missing argument falls back to LOGIN, and so does an unknown name, because valueOf
        // throws and runCatching turns that into null.
        scene = sceneName?.let { runCatching { Scene.valueOf(it) }.getOrNull() } ?: Scene.LOGIN
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Together with setCanceledOnTouchOutside, this blocks the back key and outside taps, so
        // only the two buttons close the dialog.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogPrivacyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        when (scene) {
            Scene.STARTUP -> setupStartupUi()
            Scene.LOGIN -> setupLoginUi()
        }
        // The listener is notified before dismiss; with no listener set, the button only
        // dismisses.
        binding.btnAgree.setOnClickListener {
            listener?.onAgree()
            dismiss()
        }
        binding.btnDisagree.setOnClickListener {
            listener?.onDisagree()
            dismiss()
        }
    }

    private fun setupStartupUi() {
        binding.tvTitle.setText(R.string.privacy_startup_title)
        binding.btnAgree.setText(R.string.privacy_startup_btn_accept)
        binding.btnDisagree.setText(R.string.privacy_startup_btn_refuse)
        setupStartupContentText()
    }

    private fun setupLoginUi() {
        // Reuses the startup title resource, but the button labels are literal strings rather than
        // resources.
        binding.tvTitle.setText(R.string.privacy_startup_title)
        binding.btnAgree.text = "同意并继续"
        binding.btnDisagree.text = "不同意"
        setupLoginContentText()
    }

    private fun setupStartupContentText() {
        val fullText = getString(R.string.privacy_startup_message)
        val linkServiceAgreement = getString(R.string.privacy_startup_user_service_agreement)
        val linkPolicy = getString(R.string.privacy_policy)
        val linkThirdPartySharedList = getString(R.string.privacy_third_party_shared_list)
        val linkColor = ContextCompat.getColor(requireContext(), R.color.blue_166afe)

        applyLinkedContent(
            fullText,
            listOf(
                LinkSpan(linkServiceAgreement, linkColor) { goToUserServiceAgreement() },
                LinkSpan(linkPolicy, linkColor) { goToPolicy() },
                LinkSpan(linkThirdPartySharedList, linkColor) { goToThirdPartySharedList() }
            )
        )
    }

    private fun setupLoginContentText() {
        val fullText =
            "尊敬的用户，欢迎使用示例应用：\n\n为保障您的权益，请在注册流程中，阅读并理解《用户协议》《隐私政策》的条款内容，以了解您的权利和义务（尤其是下划线或加粗标注的部分）点击同意即表示您已充分阅读并接受以上协议内容。阅读过程中若对相关协议或条款有任何疑问，可咨询我平台在线客服。"

        val protocolText = "《用户协议》"
        val policyText = "《隐私政策》"
        val linkColor = ContextCompat.getColor(requireContext(), R.color.primary)

        applyLinkedContent(
            fullText = fullText,
            links = listOf(
                LinkSpan(protocolText, linkColor) { goToProtocol() },
                LinkSpan(policyText, linkColor) { goToPolicy() }
            )
        )
    }

    private fun applyLinkedContent(fullText: String, links: List<LinkSpan>) {
        val spannable = SpannableString(fullText)
        links.forEach { link ->
            val start = fullText.indexOf(link.label)
            if (start < 0) return@forEach
            val end = start + link.label.length
            spannable.setSpan(
                ForegroundColorSpan(link.color),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // A second span on the same range handles the click; the colour span above sets how
            // the text looks.
            spannable.setSpan(
                noUnderlineClickableSpan(link.color) { link.onClick() },
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The spanned text is assigned first, and enableSpannableLinkClicks is then applied to the
        // view that holds it.
        binding.tvContent.text = spannable
        binding.tvContent.enableSpannableLinkClicks()
    }

    private fun goToUserServiceAgreement() {
        // Uses the same agreement URL id (1) as goToProtocol and differs only in its title;
        // goToPolicy uses id 2.
        openAgreementWebView(WebViewFragment.buildAgreementUrl(1), "用户服务协议")
    }

    // 用户协议：使用 WebView 加载
    private fun goToProtocol() {
        openAgreementWebView(WebViewFragment.buildAgreementUrl(1), "用户协议")
    }

    // 隐私政策：使用 WebView 加载
    private fun goToPolicy() {
        openAgreementWebView(
            WebViewFragment.buildAgreementUrl(2),
            getString(R.string.privacy_policy_title)
        )
    }

    private fun goToThirdPartySharedList() {
        // The shared list is a bundled asset page resolved by PrivacyListNavigator, not a
        // buildAgreementUrl address.
        val url = PrivacyListNavigator.assetUrl("third_party_shared_list.html")
        openAgreementWebView(url, getString(R.string.privacy_third_party_shared_list))
    }

    private fun openAgreementWebView(url: String, title: String) {
        val args = Bundle().apply {
            putString("url", url)
            putString("title", title)
        }
        // The dialog is not dismissed, so it is still showing when the user returns from the web
        // page.
        FragmentHolderActivity.start(requireActivity(), WebViewFragment::class.java, args)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, when the dialog window exists, and passes WIDTH_FRACTION (0.85f).
        DialogWindowUi.applyCenterWidthFraction(dialog, WIDTH_FRACTION)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the fragment holds no destroyed views; binding must not be
        // used after this.
        _binding = null
    }

    enum class Scene {
        STARTUP, LOGIN,
    }

    companion object {
        private const val ARG_SCENE = "scene"
        private const val WIDTH_FRACTION = 0.85f

        /**
         * Stores the scene by enum name so onCreate can restore it, including after the fragment
         * is recreated.
         */
        fun newInstance(scene: Scene = Scene.LOGIN): PrivacyDialog {
            return PrivacyDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_SCENE, scene.name)
                }
            }
        }
    }
}
