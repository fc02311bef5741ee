/*
 * Shows a failed device-bind dialog whose title, IMEI and message come from the arguments bundle
 * that newInstance builds. Each of the three buttons records a pending action and then dismisses.
 * onDismiss then runs the matching callback, so callers act only after the dialog has closed.
 * Callbacks are set through the setters and live only in fields, not in the arguments bundle, so
 * they must be set on each instance before it is shown.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.DialogBindDeviceErrorBinding
import com.obnotec.zliot.ui.dialog.DialogWindowUi

/**
 * 绑定设备错误弹窗，支持两种错误类型：
 * - "该设备已被绑定"
 * - "设备不存在"
 *
 * 底部按钮：手动输入、重新扫码
 * 关闭按钮：ivClose
 */
class BindDeviceErrorDialog : DialogFragment() {

    private var _binding: DialogBindDeviceErrorBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Set by a button tap, then read and cleared in onDismiss, so each tap fires its callback at
     * most once. A back-key cancel leaves it null, so no callback runs.
     */
    private var pendingAction: PendingAction? = null

    private enum class PendingAction { MANUAL, SCAN_AGAIN, CLOSE }

    private var onManualInput: ((imei: String) -> Unit)? = null
    private var onScanAgain: (() -> Unit)? = null
    private var onDismissAction: (() -> Unit)? = null

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_IMEI = "imei"
        private const val ARG_MESSAGE = "message"

        const val TITLE_ALREADY_BOUND = "该设备已被绑定"
        const val TITLE_NOT_EXIST = "设备不存在"

        /** [title] 使用上述常量；[imei] 为设备IMEI号；[message] 为可选提示 */
        fun newInstance(title: String, imei: String, message: String? = null): BindDeviceErrorDialog {
            return BindDeviceErrorDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_IMEI, imei)
                    putString(ARG_MESSAGE, message)
                }
            }
        }

        /**
         * 根据 [msg] 判断应使用哪个 title，
         * 若无法识别则返回 null。
         */
        fun resolveTitleFromMsg(msg: String?): String? {
            // A null msg becomes empty and yields null. The bound check runs first, so a message
            // containing both keywords maps to TITLE_ALREADY_BOUND. For example, "设备不存在" maps to
            // TITLE_NOT_EXIST.
            val text = msg.orEmpty()
            return when {
                "绑定" in text -> TITLE_ALREADY_BOUND
                "不存在" in text -> TITLE_NOT_EXIST
                else -> null
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // Only outside taps are blocked; the back key can still cancel, which reaches
            // onDismiss with no pending action.
            setCanceledOnTouchOutside(false)
        }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window exists by then, and it is reapplied each time
        // the dialog becomes visible again.
        DialogWindowUi.applyCenterWidthFraction(dialog, widthFraction = 0.84f, dimAmount = 0.5f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = DialogBindDeviceErrorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = arguments?.getString(ARG_TITLE).orEmpty()
        val imei = arguments?.getString(ARG_IMEI).orEmpty()
        val message = arguments?.getString(ARG_MESSAGE).orEmpty()

        binding.tvTitle.text = title
        binding.tvImei.text = imei
        // A missing or blank message falls back to the default hint string.
        binding.tvMessage.text = message.ifBlank { getString(R.string.bind_device_error_hint) }

        // 隐藏 IMEI 卡片（如果未传入 IMEI）
        binding.llImeiCard.visibility =
            if (imei.isBlank()) android.view.View.GONE else android.view.View.VISIBLE

        binding.ivClose.setOnClickListener {
            pendingAction = PendingAction.CLOSE
            // Allows dismissal even after the host has saved its state, instead of throwing.
            dismissAllowingStateLoss()
        }
        binding.btnManual.setOnClickListener {
            pendingAction = PendingAction.MANUAL
            dismissAllowingStateLoss()
        }
        binding.btnScan.setOnClickListener {
            pendingAction = PendingAction.SCAN_AGAIN
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val action = pendingAction
        pendingAction = null
        when (action) {
            PendingAction.MANUAL -> {
                // The IMEI is read again from the arguments rather than from the view, so a
                // missing IMEI is passed as "".
                val imei = arguments?.getString(ARG_IMEI).orEmpty()
                onManualInput?.invoke(imei)
            }
            PendingAction.SCAN_AGAIN -> onScanAgain?.invoke()
            PendingAction.CLOSE -> onDismissAction?.invoke()
            null -> Unit
        }
    }

    fun setOnManualInputListener(listener: (imei: String) -> Unit) {
        onManualInput = listener
    }

    fun setOnScanAgainListener(listener: () -> Unit) {
        onScanAgain = listener
    }

    fun setOnCloseListener(listener: () -> Unit) {
        onDismissAction = listener
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no views after they are destroyed; later binding access
        // then fails fast.
        _binding = null
        super.onDestroyView()
    }
}
