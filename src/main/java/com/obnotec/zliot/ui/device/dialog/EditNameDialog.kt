/*
 * Shows a centered dialog for renaming a device. The IMEI, MAC address and current name are kept
 * in fragment arguments, so onCreate restores them after recreation. onViewCreated fills the
 * EditText, wires close, cancel and confirm through MyPopupFooterHelper plus a text watcher, then
 * sets the initial confirm state. Confirm hands the identifiers and the trimmed name to
 * onConfirmListener without dismissing, and setLoading locks the input and footer while
 * isSubmitting is true. rootView is cleared in onDestroyView, after which every view helper
 * returns early.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.CenterToast

class EditNameDialog : DialogFragment() {

    private var rootView: View? = null
    private var imei: String = ""
    private var macAddress: String = ""
    private var currentName: String = ""
    /**
     * Changed only by setLoading. While it is true, confirm taps are ignored, and the value is
     * passed to the footer helper when it computes the confirm state.
     */
    private var isSubmitting = false
    /**
     * Receives the stored IMEI and MAC address unchanged, plus the new name already trimmed.
     */
    var onConfirmListener: ((imei: String, macAddress: String, newName: String) -> Unit)? = null

    companion object {
        private const val ARG_IMEI = "imei"
        private const val ARG_MAC_ADDRESS = "mac_address"
        private const val ARG_CURRENT_NAME = "current_name"

        fun newInstance(imei: String?, macAddress: String?, currentName: String?): EditNameDialog {
            return EditNameDialog().apply {
                arguments = Bundle().apply {
                    // Null inputs are stored as empty strings, so onCreate always reads a non-null
                    // value for each key.
                    putString(ARG_IMEI, imei ?: "")
                    putString(ARG_MAC_ADDRESS, macAddress ?: "")
                    putString(ARG_CURRENT_NAME, currentName ?: "")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imei = it.getString(ARG_IMEI, "")
            macAddress = it.getString(ARG_MAC_ADDRESS, "")
            currentName = it.getString(ARG_CURRENT_NAME, "")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false) // 修改设备名称弹窗不允许点击外部关闭
        return dialog
    }

    override fun onStart() {
        super.onStart()
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.8f, dimAmount = 0.49f)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_edit_name, container, false)
        rootView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupListeners()
        refreshConfirmEnabled()
    }

    private fun initViews() {
        val root = rootView ?: return
        root.findViewById<TextView>(R.id.tv_my_popup_title).setText(R.string.device_link_rename_dialog_title)
        root.findViewById<EditText>(R.id.etMacName).apply {
            setText(currentName)
            // Puts the cursor after the prefilled name; an empty name gives position 0.
            setSelection(text?.length ?: 0)
        }
    }

    private fun setupListeners() {
        val root = rootView ?: return
        val etName = root.findViewById<EditText>(R.id.etMacName)
        MyPopupFooterHelper.setupCloseAndCancel(root) { dismiss() }
        MyPopupFooterHelper.setupConfirm(root) {
            if (!isSubmitting) submit()
        }
        etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The check trims the text, so after every edit a name made only of spaces leaves
            // confirm disabled.
            override fun afterTextChanged(s: Editable?) {
                refreshConfirmEnabled()
            }
        })
    }

    private fun refreshConfirmEnabled() {
        val root = rootView ?: return
        val name = root.findViewById<EditText>(R.id.etMacName).text.toString().trim()
        // The helper receives both whether the trimmed name is non-empty and whether a submit is
        // in progress.
        MyPopupFooterHelper.setConfirmEnabled(root, name.isNotEmpty(), isSubmitting)
    }

    private fun submit() {
        val root = rootView ?: return
        val newName = root.findViewById<EditText>(R.id.etMacName).text.toString().trim()
        // Whitespace-only input such as two spaces trims to an empty string, so a toast is shown
        // and the listener is not called.
        if (newName.isEmpty()) {
            CenterToast.show(requireContext(), getString(R.string.device_link_rename_toast_empty), Toast.LENGTH_SHORT)
            return
        }
        // The dialog stays open here, and this method neither sets isSubmitting nor dismisses.
        onConfirmListener?.invoke(imei, macAddress, newName)
    }

    fun setLoading(loading: Boolean) {
        // The flag is stored before the rootView check, so it is updated even when the view has
        // already been destroyed.
        isSubmitting = loading
        val root = rootView ?: return
        MyPopupFooterHelper.setLoading(
            root,
            loading,
            extraDisableViews = arrayOf<View>(root.findViewById(R.id.etMacName))
        )
        // Recomputes the confirm state using the new isSubmitting value.
        refreshConfirmEnabled()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rootView = null
    }
}
