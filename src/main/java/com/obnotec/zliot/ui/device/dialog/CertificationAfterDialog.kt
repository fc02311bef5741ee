/*
 * Shows a notice dialog after real-name certification. The close and confirm buttons both clear
 * the app-wide certification flag, post a certification-changed event and dismiss. Arguments from
 * newInstance are read in onCreate and the view is built in onCreateView. initViews then wires an
 * optional retry link, shown only for carrier 1 or 3 when the http.agent property matches. That
 * link calls goToCertifyPage, which either opens a WeChat mini program (isYc with carrier 1) or
 * requests a certification link from Api and opens it with ACTION_VIEW.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.WeChatManager
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.device.certify.CertifyH5AuthLog
import com.obnotec.zliot.ui.device.certify.CertifyWarmTipsUi
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.widget.button.LoadingButton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class CertificationAfterDialog : DialogFragment() {
    private var _binding: View? = null
    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView, which nulls
     * _binding; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private var onCloseListener: (() -> Unit)? = null
    /**
     * Carrier code from the arguments, defaulting to 1. Carrier 1 selects "CTCC" and the
     * mini-program path, and carrier 1 or 3 allows the retry link.
     */
    private var iccidCarrier = 1
    /** 展示用 ICCID */
    private var displayIccid: String = ""

    /** 发起实名认证接口所用 ICCID（与 [displayIccid] 可不同） */
    private var authIccid: String = ""

    /**
     * Shared guard for goToCertifyPage and goToTelecomMiniProgram; while it is true, repeat taps
     * return early.
     */
    private var btnLoading = false

    private var btnConfirm: LoadingButton? = null

    /**
     * Held so onDestroyView can cancel a request that is still in flight.
     */
    private var certifyJob: Job? = null

    /** 为 true 且运营商为电信时，改为跳转微信小程序认证 */
    private var isYc: Boolean = false

    companion object {
        /**
         * Packs the arguments into a Bundle so they survive fragment recreation. authIccid
         * defaults to iccid, so a caller passing only iccid uses the same value for display and
         * for the request.
         */
        fun newInstance(
            iccid: String,
            authIccid: String = iccid,
            iccidCarrier: Int,
            isYc: Boolean = false,
        ): CertificationAfterDialog {
            val dialog = CertificationAfterDialog()
            val args = Bundle()
            args.putString("iccid", iccid)
            args.putString("authIccid", authIccid)
            args.putInt("iccidCarrier", iccidCarrier)
            args.putBoolean("isYc", isYc)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            displayIccid = args.getString("iccid", "")
            // The fallback is displayIccid, read just above, mirroring the newInstance default.
            authIccid = args.getString("authIccid", displayIccid)
            iccidCarrier = args.getInt("iccidCarrier", 1)
            isYc = args.getBoolean("isYc", false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // Sizes the window in onStart, after the dialog exists, to the default fraction of 0.8 of
        // the width.
        CertifyMyPopupWindowUi.applyCenterWidthFraction(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = inflater.inflate(R.layout.dialog_certification_after, container, false)
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupClickListeners()
    }

    private fun initViews() {
        val tvRetryTips = binding.findViewById<TextView>(R.id.tv_retry_tips)
        val tvHint = binding.findViewById<TextView>(R.id.tv_hint)
        val tvHintItem2 = binding.findViewById<TextView>(R.id.tv_hint_item2)
        val tvHintItem3 = binding.findViewById<TextView>(R.id.tv_hint_item3)
        btnConfirm = binding.findViewById(R.id.btn_confirm)
        CertifyWarmTipsUi.bindCertificationAfterTips(requireContext(), tvHint, tvHintItem2, tvHintItem3)
        val isQqBrowserEnv = isQQBrowserEnvironment()
        // Example: carrier 3 with a matching agent shows the link, while carrier 2 or a
        // non-matching agent hides it.
        if ((iccidCarrier == 1 || iccidCarrier == 3) && isQqBrowserEnv) {
            tvRetryTips.visibility = View.VISIBLE
            CertifyWarmTipsUi.bindCertificationAfterRetryTips(requireContext(), tvRetryTips) {
                goToCertifyPage()
            }
        } else {
            tvRetryTips.visibility = View.GONE
        }
    }
    /**
     * 检查是否为QQ浏览器环境
     */
    private fun isQQBrowserEnvironment(): Boolean {
        // A missing property becomes an empty string, so the check returns false.
        val userAgent = System.getProperty("http.agent") ?: ""
        return userAgent.contains("MQQBrowser", ignoreCase = true)
    }

    private fun setupClickListeners() {
        // 关闭按钮
        binding.findViewById<ImageView>(R.id.iv_my_popup_close).setOnClickListener {
            close()
        }

        // 确定按钮
        btnConfirm?.setOnClickListener {
            close()
        }
    }

    override fun onPause() {
        super.onPause()
        // Resets the guard when the fragment pauses, for example after startActivity hands off to
        // a browser, so the link works again on return.
        btnLoading = false
        btnConfirm?.isLoading = false
    }

    /**
     * 实名认证跳转（防重复点击：请求期间显示加载，结束后恢复）。
     * [isYc] 且电信时跳转微信小程序；日志记录 [displayIccid]，接口请求用 [authIccid]。
     */
    private fun goToCertifyPage() {
        if (btnLoading) return
        // This path returns before the loading state below is set; goToTelecomMiniProgram sets and
        // clears btnLoading itself.
        if (isYc && iccidCarrier == 1) {
            goToTelecomMiniProgram()
            return
        }
        btnLoading = true
        btnConfirm?.isLoading = true

        // Runs on the main dispatcher, where startActivity and the button updates can run; the Api
        // call is made from inside the coroutine.
        certifyJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val authenticationType = if (iccidCarrier == 1) "CTCC" else "CMCC"
                CertifyH5AuthLog.d(
                    "h5Auth | REQ(afterDialog) authenticationType=$authenticationType " +
                        "carrier=$iccidCarrier isYc=$isYc " +
                        CertifyH5AuthLog.iccidDetail("displayIccid", displayIccid) + " " +
                        CertifyH5AuthLog.iccidDetail("authIccid", authIccid),
                )
                val result = Api.realNameAuthentication(
                    iccid = authIccid,
                    authenticationType = authenticationType
                )

                CertifyH5AuthLog.d(
                    "h5Auth | RESP(afterDialog) status=${result.status} msg=${result.msg} " +
                        CertifyH5AuthLog.iccidDetail("reqIccid", authIccid),
                )
                val data = result.data
                // Opens the link only when status is 0 and data is a non-blank URL; otherwise it
                // shows result.msg, or a default text when that is null or empty.
                if (result.status == 0 && !data.isNullOrBlank()) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
                    startActivity(intent)
                } else {
                    val msg = result.msg
                    toast(if (msg.isNullOrEmpty()) "获取实名认证链接失败" else msg)
                }
            } catch (e: Exception) {
                // Rethrows cancellation so that cancel in onDestroyView ends the coroutine instead
                // of showing a toast.
                if (e is CancellationException) throw e
                e.printStackTrace()
                toast(e.message ?: "网络请求失败")
            } finally {
                // Runs on success, failure and cancellation, so the button is always taken out of
                // its loading state.
                btnLoading = false
                btnConfirm?.isLoading = false
            }
        }
    }

    /** 电信：通过微信打开实名认证小程序，未安装微信或打开失败时提示手动搜索 */
    private fun goToTelecomMiniProgram() {
        if (btnLoading) return
        btnLoading = true
        try {
            if (!WeChatManager.isInstalled(requireContext())) {
                toast("请您手动打开微信搜索“天翼物联网实名认证系统”小程序")
                return
            }
            // On success it marks certification as in progress and dismisses without calling
            // close, so no event is posted and onCloseListener is not called.
            if (WeChatManager.launchMiniProgram("gh_33b5aa270368", "", 0)) {
                MyApp.isCertification = true
                dismiss()
            } else {
                toast("请您手动打开微信搜索“天翼物联网实名认证系统”小程序")
            }
        } finally {
            btnLoading = false
        }
    }

    /**
     * Both buttons route here. The order is flag, event, listener, then dismiss, so subscribers
     * and the listener already see isCertification as false.
     */
    private fun close() {
        // 关闭时将状态设置为false
        MyApp.isCertification = false
        // 发布EventBus事件
        EventBus.getDefault().post(MyEvent(EventTag.EVENT_CERTIFICATION_CHANGED, false))
        onCloseListener?.invoke()
        dismiss()
    }

    fun setOnCloseListener(listener: () -> Unit) {
        onCloseListener = listener
    }

    /**
     * 显示Toast提示
     */
    private fun toast(msg: String) {
        // Posts to the UI thread; nothing is shown once the fragment has no activity.
        activity?.runOnUiThread {
            CenterToast.show(requireContext(), msg, 0)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any pending request when the view is torn down; its finally block still resets
        // the loading state.
        certifyJob?.cancel()
        _binding = null
    }
}
