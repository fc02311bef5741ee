/*
 * Edits a WiFi network name and an optional password. newInstance stores the band type and current
 * name in arguments, and onViewCreated fills the title, subtitle and name field from them and
 * wires the shared footer buttons. Confirm runs submit, which checks the input and hands it to
 * onConfirmListener. The host then calls setLoading to lock the inputs and block further submits,
 * and it dismisses the dialog itself.
 */
package com.obnotec.zliot.ui.device.deviceman.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.DialogWifiSettingBinding
import com.obnotec.zliot.ui.device.dialog.MyPopupFooterHelper
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.CenterToast

/**
 * WiFi 名称/密码修改弹窗。确认后不自行关闭，由宿主调用 setLoading 并在结果返回后关闭。
 * wifiType 1 为 2.4G，其余为 5G。
 */
class WifiSettingDialog : DialogFragment() {
    companion object {
        private const val ARG_WIFI_TYPE = "wifi_type"
        private const val ARG_WIFI_NAME = "wifi_name"

        fun newInstance(wifiType: Int, wifiName: String): WifiSettingDialog {
            return WifiSettingDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_WIFI_TYPE, wifiType)
                    putString(ARG_WIFI_NAME, wifiName)
                }
            }
        }
    }

    private var binding: DialogWifiSettingBinding? = null
    /**
     * Set only by setLoading. While it is true, confirm taps are ignored, so one request is sent
     * at a time.
     */
    private var isSubmitting = false

    /** 参数：新名称、新密码（未填为 null） */
    var onConfirmListener: ((String, String?) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Outside taps are ignored, so dismissal goes through the footer buttons or back.
        return super.onCreateDialog(savedInstanceState).apply { setCanceledOnTouchOutside(false) }
    }

    override fun onStart() {
        super.onStart()
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.8f, dimAmount = 0.49f)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = DialogWifiSettingBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        // Missing arguments or a missing key fall back to 1, which selects the 2.4G title.
        val wifiType = arguments?.getInt(ARG_WIFI_TYPE, 1) ?: 1
        view.findViewById<TextView>(R.id.tv_my_popup_title).setText(
            if (wifiType == 1) R.string.device_manage_wifi_dialog_title_4g
            else R.string.device_manage_wifi_dialog_title_5g
        )
        b.tvWifiPopupSubtitle.setText(R.string.device_manage_wifi_dialog_subtitle)
        b.etWifiName.setText(arguments?.getString(ARG_WIFI_NAME).orEmpty())
        MyPopupFooterHelper.setupCloseAndCancel(view, onDismiss = { dismiss() })
        MyPopupFooterHelper.setupConfirm(view, onConfirm = {
            if (!isSubmitting) submit()
        })
    }

    private fun submit() {
        val b = binding ?: return
        val name = b.etWifiName.text.toString().trim()
        val pwd = b.etWifiPassword.text.toString()
        if (name.isEmpty()) {
            CenterToast.show(requireContext(), getString(R.string.device_manage_wifi_toast_name_empty), 0)
            return
        }
        // An empty password is allowed; any other must be 8 to 63 characters long. So 7 or 64
        // characters is rejected with a toast, and 8 passes.
        if (pwd.isNotEmpty() && pwd.length !in 8..63) {
            CenterToast.show(requireContext(), getString(R.string.device_manage_wifi_toast_password_length), 0)
            return
        }
        // An empty password reaches the listener as null; the name is already trimmed.
        onConfirmListener?.invoke(name, pwd.ifEmpty { null })
    }

    fun setLoading(loading: Boolean) {
        isSubmitting = loading
        // After onDestroyView the footer and inputs are not touched, but isSubmitting above is
        // still updated.
        val b = binding ?: return
        MyPopupFooterHelper.setLoading(b.root, loading, arrayOf(b.etWifiName, b.etWifiPassword))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
