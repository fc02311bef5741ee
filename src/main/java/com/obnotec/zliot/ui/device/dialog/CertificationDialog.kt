/*
 * Shows a centred real-name certification prompt for a SIM card, with text, visible rows and
 * confirm action chosen by the carrier code, the real-name method and the isYc flag, all read from
 * the arguments bundle that newInstance builds. onViewCreated lays out the views through initViews
 * and wires the buttons through setupClickListeners. The confirm button then either requests an H5
 * auth URL in goToCertifyPage or launches a WeChat mini program. These paths share the btnLoading
 * flag to drop repeated taps, and authJob holds the network coroutine so onDestroyView can cancel
 * it. Each successful launch sets MyApp.isCertification, invokes the registered completion
 * listener and dismisses the dialog.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.core.WeChatManager
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.device.certify.CertifyH5AuthLog
import com.obnotec.zliot.ui.device.certify.CertifyWebFragment
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CertificationDialog : DialogFragment() {

    private var _binding: View? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; code that can run after the view
     * is gone, such as setTelecomConfirmLoading, reads _binding directly instead.
     */
    private val binding get() = _binding!!

    private var iccid: String = ""             // 弹窗展示用 ICCID
    /**
     * Defaults to the display ICCID in newInstance, so the two values differ only when a caller
     * passes both.
     */
    private var authIccid: String = ""         // H5 实名请求使用的 iccid 参数值
    private var iccidCarrier: Int = 1          // 1电信 2联通 3移动
    private var realNameMethod: Int = 0        // 1自研 0联通外部
    private var cardNumberLabelRes: Int = R.string.certify_iccid_number_label
    private var copySuccessRes: Int = R.string.certify_iccid_copy_success
    private var isYc: Boolean = false
    private var isdn: String = ""

    private var onCertificationCompleteListener: (() -> Unit)? = null

    /**
     * Set while a confirm action runs. The confirm click handler returns early while it is true,
     * and goToYDMini and goToTelecomMiniProgram also check it; goToCertifyPage itself does not.
     */
    private var btnLoading = false

    /**
     * Launched in its own Dispatchers.Main scope rather than a lifecycle scope, so it outlives the
     * view unless onDestroyView cancels it.
     */
    private var authJob: Job? = null

    private val isSelfDeveloped get() = realNameMethod == 1

    companion object {
        /**
         * The bundle keys here must match those read in onCreate. A null isdn is stored as null
         * and becomes an empty string when read back.
         */
        fun newInstance(
            iccid: String,
            authIccid: String = iccid,
            iccidCarrier: Int,
            realNameMethod: Int = 0,
            cardNumberLabelRes: Int = R.string.certify_iccid_number_label,
            copySuccessRes: Int = R.string.certify_iccid_copy_success,
            isYc: Boolean = false,
            isdn: String? = null
        ): CertificationDialog {
            return CertificationDialog().apply {
                arguments = Bundle().apply {
                    putString("iccid", iccid)
                    putString("authIccid", authIccid)
                    putInt("iccidCarrier", iccidCarrier)
                    putInt("realNameMethod", realNameMethod)
                    putInt("cardNumberLabelRes", cardNumberLabelRes)
                    putInt("copySuccessRes", copySuccessRes)
                    putBoolean("isYc", isYc)
                    putString("isdn", isdn)
                }
            }
        }
    }

    /**
     * Missing arguments fall back to carrier 1 and method 0, so a dialog created without arguments
     * takes the carrier 1 browser H5 path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // iccid must be assigned before the next line, because authIccid falls back to it when
            // the key is absent.
            iccid = it.getString("iccid", "").also { v -> iccid = v }
            authIccid = it.getString("authIccid", iccid)
            iccidCarrier = it.getInt("iccidCarrier", 1)
            realNameMethod = it.getInt("realNameMethod", 0)
            cardNumberLabelRes = it.getInt("cardNumberLabelRes", R.string.certify_iccid_number_label)
            copySuccessRes = it.getInt("copySuccessRes", R.string.certify_iccid_copy_success)
            isYc = it.getBoolean("isYc", false)
            isdn = it.getString("isdn") ?: ""
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Tapping outside dismisses the dialog without invoking the completion listener.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Reapplies the width fraction every time the dialog starts, once the dialog window is
        // being shown.
        CertifyMyPopupWindowUi.applyCenterWidthFraction(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A plain root view is kept instead of a generated binding, so every later lookup is a
        // findViewById on it.
        _binding = inflater.inflate(R.layout.dialog_certification, container, false)
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CertifyH5AuthLog.d(
            "dialog | onViewCreated carrier=$iccidCarrier method=$realNameMethod " +
                "${CertifyH5AuthLog.iccidDetail("displayIccid", iccid)} " +
                CertifyH5AuthLog.iccidDetail("authIccid", authIccid)
        )

        initViews()
        setupClickListeners()
    }

    /**
     * Not every branch sets every view. For example, carrier 1 never touches tvSteps, tvRemind or
     * the ISDN row, so views a branch leaves alone keep the visibility they have in the layout.
     */
    private fun initViews() {
        val tvMainText     = binding.findViewById<TextView>(R.id.tv_main_text)
        val llIccidArea    = binding.findViewById<LinearLayout>(R.id.ll_iccid_area)
        val tvSteps        = binding.findViewById<TextView>(R.id.tv_steps)
        val ivUnicomTips   = binding.findViewById<ImageView>(R.id.iv_unicom_tips)
        val llIsdnRow      = binding.findViewById<LinearLayout>(R.id.ll_isdn_row)
        val tvIsdn         = binding.findViewById<TextView>(R.id.tv_isdn)
        val tvIccidLabel   = binding.findViewById<TextView>(R.id.tv_iccid_label)
        val tvIccid        = binding.findViewById<TextView>(R.id.tv_iccid)
        val vDivider       = binding.findViewById<View>(R.id.view_divider)
        val tvCopy         = binding.findViewById<TextView>(R.id.tv_copy)
        val tvRemind       = binding.findViewById<TextView>(R.id.tv_remind)
        val tvErrorTips    = binding.findViewById<TextView>(R.id.tv_error_tips)
        val tvConfirm      = binding.findViewById<TextView>(R.id.tv_confirm)
        val llFooterButtons = binding.findViewById<LinearLayout>(R.id.ll_footer_buttons)
        val llCancelTelecom = binding.findViewById<LinearLayout>(R.id.btn_cancel_telecom)
        val llCancelUnicom  = binding.findViewById<View>(R.id.btn_cancel_unicom)

        // 默认隐藏 ISDN 行
        llIsdnRow.visibility      = View.GONE

        // Carrier codes per the field comment: 3 is handled first, then 1 and 2. Any other value
        // shows only the error tip.
        when (iccidCarrier) {
            3 -> {
                // 移动
                tvMainText.visibility      = View.VISIBLE
                tvErrorTips.visibility     = View.GONE
                llFooterButtons.visibility = View.VISIBLE
                llCancelTelecom.visibility = View.VISIBLE
                llCancelUnicom.visibility  = View.GONE
                tvMainText.text            = "认证时需要您授权相机等权限，如未授权将无法完成认证"
                tvConfirm.text             = "继续实名"
                // Only with isYc does carrier 3 show the card number, its copy action and the
                // optional ISDN row.
                if (isYc) {
                    llIccidArea.visibility = View.VISIBLE
                    tvSteps.visibility     = View.GONE
                    ivUnicomTips.visibility = View.GONE
                    tvRemind.visibility    = View.GONE
                    tvIccidLabel.visibility = View.VISIBLE
                    tvIccidLabel.text      = getString(cardNumberLabelRes)
                    tvIccid.visibility     = View.VISIBLE
                    tvIccid.text           = iccid
                    tvCopy.visibility      = View.VISIBLE
                    vDivider.visibility    = View.VISIBLE
                    // A blank ISDN leaves the row hidden by the default set above.
                    isdn.takeIf { it.isNotBlank() }?.let {
                        llIsdnRow.visibility = View.VISIBLE
                        tvIsdn.text = it
                    }
                } else {
                    llIccidArea.visibility = View.GONE
                }
            }

            1 -> {
                // 电信
                tvMainText.visibility      = View.VISIBLE
                llIccidArea.visibility     = View.GONE
                tvErrorTips.visibility     = View.GONE
                llFooterButtons.visibility = View.VISIBLE
                llCancelTelecom.visibility = View.VISIBLE
                llCancelUnicom.visibility  = View.GONE
                // isYc switches carrier 1 between mini program wording and browser wording,
                // matching the branch taken by the confirm listener.
                if (isYc) {
                    tvMainText.text = "即将前往\"天翼物联网实名认证系统\"微信小程序，进行实名认证"
                    tvConfirm.text  = "立即前往"
                } else {
                    tvMainText.text = "即将跳转浏览器前往\"实名认证系统\"进行实名认证"
                    tvConfirm.text  = "继续实名"
                }
            }

            2 -> {
                // 联通
                tvMainText.visibility      = View.VISIBLE
                llIccidArea.visibility     = View.VISIBLE
                tvErrorTips.visibility     = View.GONE
                llFooterButtons.visibility = View.VISIBLE
                llCancelTelecom.visibility = View.GONE
                llCancelUnicom.visibility  = View.VISIBLE
                // For the self-developed method the carrier name is dropped from the system name
                // in the message.
                tvMainText.text = "即将前往\"${if (isSelfDeveloped) "" else "联通"}实名认证系统\"微信小程序，进行实名认证"

                // The self-developed method shows the step text and hides the tips image, copy
                // action and reminder. The external method shows those and hides the steps.
                if (isSelfDeveloped) {
                    tvSteps.visibility      = View.VISIBLE
                    tvSteps.text            = "实名步骤：身份证实名 ➔ ICCID卡号绑定"
                    ivUnicomTips.visibility = View.GONE
                    tvCopy.visibility       = View.GONE
                    vDivider.visibility     = View.GONE
                    tvRemind.visibility     = View.GONE
                } else {
                    tvSteps.visibility      = View.GONE
                    ivUnicomTips.visibility = View.VISIBLE
                    tvCopy.visibility       = View.VISIBLE
                    vDivider.visibility     = View.VISIBLE
                    tvRemind.visibility     = View.VISIBLE
                }
                tvIccidLabel.visibility = View.VISIBLE
                tvIccidLabel.text       = getString(cardNumberLabelRes)
                tvIccid.visibility      = View.VISIBLE
                tvIccid.text            = iccid
                tvConfirm.text          = "立即前往"
            }

            else -> {
                // 未知运营商
                tvMainText.visibility    = View.GONE
                // With the footer hidden, unknown carriers have no reachable confirm action.
                llIccidArea.visibility   = View.GONE
                tvErrorTips.visibility   = View.VISIBLE
                llFooterButtons.visibility = View.GONE
            }
        }
    }

    private fun setupClickListeners() {
        val ivClose        = binding.findViewById<ImageView>(R.id.iv_my_popup_close)
        val btnCancelTel   = binding.findViewById<LinearLayout>(R.id.btn_cancel_telecom)
        val btnCancelUni   = binding.findViewById<View>(R.id.btn_cancel_unicom)
        val btnConfirm     = binding.findViewById<LinearLayout>(R.id.btn_confirm)
        val tvCopy         = binding.findViewById<TextView>(R.id.tv_copy)

        ivClose.setOnClickListener {
            dismiss()
        }

        btnCancelTel.setOnClickListener {
            dismiss()
        }

        btnCancelUni.setOnClickListener {
            dismiss()
        }

        btnConfirm.setOnClickListener {
            // Drops taps while an H5 request or mini program launch is in progress.
            if (btnLoading) return@setOnClickListener
            // Carrier 1 with isYc opens the telecom mini program and otherwise the browser H5
            // flow. Carrier 2 goes to openMiniProgram. Carrier 3 uses the H5 flow, which falls
            // back to a mini program when no URL comes back. Other codes do nothing.
            when (iccidCarrier) {
                1 -> {
                    if (isYc) goToTelecomMiniProgram() else goToCertifyPage()
                }
                2 -> openMiniProgram()
                3 -> goToCertifyPage()
            }
        }

        tvCopy.setOnClickListener {
            // Copies the display ICCID, not authIccid.
            copyToClipboard(iccid, getString(copySuccessRes))
        }

        binding.findViewById<TextView>(R.id.tv_copy_isdn).setOnClickListener {
            isdn.takeIf { it.isNotBlank() }?.let { copyToClipboard(it, getString(R.string.certify_isdn_copy_success)) }
        }
    }

    /** 电信（非天翼）/移动 H5 实名时确认按钮的 loading 状态 */
    private fun setTelecomConfirmLoading(loading: Boolean) {
        // Returns silently after onDestroyView, because this is also called from the coroutine's
        // finally block, which can run after the view is released.
        val b = _binding ?: return
        // The spinner is shown only in the two cases where the confirm button calls
        // goToCertifyPage.
        if (iccidCarrier == 3 || (iccidCarrier == 1 && !isYc)) {
            b.findViewById<ProgressBar>(R.id.progress_confirm)
                ?.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    /**
     * toApp=true opens the URL in CertifyWebFragment; false hands it to an external ACTION_VIEW
     * activity. The confirm listener always uses the default false.
     */
    private fun goToCertifyPage(toApp: Boolean = false) {
        btnLoading = true
        setTelecomConfirmLoading(true)
        authJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // Only carriers 1 and 3 have an auth type. Any other code shows a toast and
                // returns, and the finally block still clears the loading state.
                val authenticationType = when (iccidCarrier) {
                    1 -> "CTCC"
                    3 -> "CMCC"
                    else -> {
                        toast("请检查是否为三大运营商的卡")
                        return@launch
                    }
                }
                CertifyH5AuthLog.d(
                    "h5Auth | REQ /icc/web/realNameAuthentication/h5Auth " +
                        "authenticationType=$authenticationType carrier=$iccidCarrier " +
                        "toApp=$toApp " +
                        "${CertifyH5AuthLog.iccidDetail("displayIccid", iccid)} " +
                        CertifyH5AuthLog.iccidDetail("authIccid", authIccid)
                )
                // The request sends authIccid; the response's data field is treated as the auth
                // URL.
                val response = Api.realNameAuthentication(authIccid, authenticationType)
                val payload = response.data
                CertifyH5AuthLog.d(
                    "h5Auth | RESP status=${response.status} msg=${response.msg} " +
                        "hasUrl=${!payload.isNullOrBlank()} urlLen=${payload?.length ?: 0} " +
                        CertifyH5AuthLog.iccidDetail("reqIccid", authIccid)
                )

                if (!payload.isNullOrBlank()) {
                    if (toApp) {
                        TrackingUtil.trackClick(1071070032151L, trackingPage = "107003")
                        CertifyWebFragment.open(requireContext(), payload, iccidCarrier)
                    } else {
                        // If no activity can handle the URI, startActivity throws; the generic
                        // catch below turns that into a toast, and the success steps are skipped.
                        val uri = Uri.parse(payload)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                        TrackingUtil.trackClick(1071070032150L, trackingPage = "107003")
                    }

                    // Success order: set the global flag, notify the listener, then dismiss.
                    MyApp.isCertification = true
                    onCertificationCompleteListener?.invoke()
                    dismiss()
                } else {
                    // For carrier 3, an empty URL falls back to the mini program. btnLoading must
                    // be cleared first, or goToYDMini would return at its own guard without doing
                    // anything.
                    if (iccidCarrier == 3) {
                        CertifyH5AuthLog.d(
                            "h5Auth | empty url → goToYDMini status=${response.status} msg=${response.msg}"
                        )
                        btnLoading = false
                        setTelecomConfirmLoading(false)
                        goToYDMini()
                        return@launch
                    }
                    CertifyH5AuthLog.d(
                        "h5Auth | empty url (telecom) status=${response.status} msg=${response.msg}"
                    )
                    // Shows the server's message, or a default when that message is empty.
                    toast(response.msg.ifEmpty { "实名认证链接无效" })
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from onDestroyView ends the job quietly instead of
                // showing a failure toast.
                throw e
            } catch (e: Exception) {
                CertifyH5AuthLog.d("h5Auth | EXCEPTION ${e.javaClass.simpleName}: ${e.message}")
                toast(e.message ?: "网络请求失败")
            } finally {
                // Runs on every exit, including the early return for unknown carriers and the
                // carrier 3 fallback.
                btnLoading = false
                setTelecomConfirmLoading(false)
            }
        }
    }

    /**
     * When WeChat is missing, this shows a toast and dismisses. Otherwise it launches the mini
     * program and dismisses whether or not the launch succeeded. The certification flag and
     * listener are applied only on success.
     */
    private fun goToYDMini() {
        if (btnLoading) return
        btnLoading = true
        try {
            if (!WeChatManager.isInstalled(requireContext())) {
                toast("请您手动打开微信搜索\u201C中移物联卡实名登记\u201D小程序")
                dismiss()
                return
            }
            if (WeChatManager.launchMiniProgram("gh_e0002e2a3027", "", 0)) {
                MyApp.isCertification = true
                onCertificationCompleteListener?.invoke()
            } else {
                toast("请您手动打开微信搜索\u201C中移物联卡实名登记\u201D小程序")
            }
            dismiss()
        } finally {
            btnLoading = false
        }
    }

    /** 拉起天翼物联网实名认证系统小程序 */
    private fun goToTelecomMiniProgram() {
        if (btnLoading) return
        btnLoading = true
        try {
            if (!WeChatManager.isInstalled(requireContext())) {
                toast("请您手动打开微信搜索\u201C天翼物联网实名认证系统\u201D小程序")
                return
            }
            if (WeChatManager.launchMiniProgram("gh_33b5aa270368", "", 0)) {
                MyApp.isCertification = true
                onCertificationCompleteListener?.invoke()
                dismiss()
            } else {
                toast("请您手动打开微信搜索\u201C天翼物联网实名认证系统\u201D小程序")
            }
        } finally {
            btnLoading = false
        }
    }

    /**
     * Has no btnLoading guard and runs synchronously. The tracking click is chosen by method and
     * recorded before the WeChat check, so it is logged even when WeChat is not installed.
     */
    private fun openMiniProgram() {
        if (isSelfDeveloped)
            TrackingUtil.trackClick(1071070032178L, trackingPage = "107003")
        else
            TrackingUtil.trackClick(1071070032177L, trackingPage = "107003")

        val context = requireContext()
        if (!WeChatManager.isInstalled(context)) {
            toast("请先安装微信")
            return
        }

        // For the self-developed method, the target id and type come from EnvironmentManager and
        // the path carries the display ICCID and carrier code. For example, iccid "123" with
        // carrier 2 gives "/pages/certification/index?iccid=123&iccidCarrier=2".
        val success = if (isSelfDeveloped) {
            val path = "/pages/certification/index?iccid=$iccid&iccidCarrier=$iccidCarrier"
            WeChatManager.launchMiniProgram(
                EnvironmentManager.getWxOriginalId(),
                path,
                EnvironmentManager.getWxOriginalIdType()
            )
        } else {
            WeChatManager.launchMiniProgram("gh_5eac63f4d504", "", 0)
        }

        if (success) {
            MyApp.isCertification = true
            onCertificationCompleteListener?.invoke()
            dismiss()
        } else {
            // A failed launch leaves the dialog open with a manual-search hint.
            toast("跳转微信小程序失败，请手动打开微信搜索\"联通物联网实名认证系统\"小程序")
        }
    }

    private fun copyToClipboard(text: String, successMsg: String) {
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Uses a fixed clip label; only the text varies between the ICCID and ISDN copies.
        cm.setPrimaryClip(ClipData.newPlainText("label", text))
        toast(successMsg)
    }

    private fun toast(msg: String) {
        // Posted through the activity so it can be called from any thread; when the fragment has
        // no activity, nothing is shown.
        activity?.runOnUiThread { CenterToast.show(requireContext(), msg, 0) }
    }

    /**
     * The listener lives only in this field, not in the arguments, so a dialog the system
     * recreates has none until it is set again.
     */
    fun setOnCertificationCompleteListener(listener: () -> Unit) {
        onCertificationCompleteListener = listener
    }

    override fun onDestroyView() {
        // Cancelled before _binding is cleared; the coroutine's finally block then runs later, and
        // setTelecomConfirmLoading finds a null view and returns.
        authJob?.cancel()
        authJob = null
        super.onDestroyView()
        _binding = null
    }
}
