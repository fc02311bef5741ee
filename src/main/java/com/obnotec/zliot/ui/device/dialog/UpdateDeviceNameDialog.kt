/*
 * A rename dialog that pre-fills an edit field with the name passed to newInstance and hands the
 * trimmed, validated text to onConfirmListener. The footer's confirm state is recomputed after the
 * initial fill, after every text change and after every setLoading call, from two inputs: whether
 * the trimmed text is non-empty, and isSubmitting. Confirming does not dismiss the dialog. The
 * host drives setLoading, which sets the isSubmitting flag that blocks repeat submits and passes
 * the name field to the footer helper as an extra view to disable.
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
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.CenterToast

class UpdateDeviceNameDialog : DialogFragment() {
    companion object {
        private const val ARG_CURRENT_NAME = "current_name"

        /**
         * The name travels in the fragment arguments, which the framework restores when it
         * recreates the fragment, so onCreate can read it again.
         */
        fun newInstance(currentName: String): UpdateDeviceNameDialog {
            return UpdateDeviceNameDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_CURRENT_NAME, currentName)
                }
            }
        }
    }

    private var rootView: View? = null
    private var isSubmitting: Boolean = false

    private var currentName: String = ""

    /**
     * Called only with a trimmed name that passed both checks in submit. Because it is a plain
     * property, it is not restored when the fragment is recreated.
     */
    var onConfirmListener: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to an empty string, so the field starts blank and the
        // confirm state starts from an empty name.
        currentName = arguments?.getString(ARG_CURRENT_NAME) ?: ""
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Taps outside the dialog do not close it, so a pending rename is not lost by accident.
        return super.onCreateDialog(savedInstanceState).apply { setCanceledOnTouchOutside(false) }
    }

    override fun onStart() {
        super.onStart()
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.8f, dimAmount = 0.49f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.dialog_update_name, container, false)
        // rootView is assigned on the line above, so this assertion cannot fail here.
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupListeners()
        // Runs after the field is filled, so the confirm state matches the pre-filled name before
        // the user types anything.
        refreshConfirmEnabled()
    }

    private fun initViews() {
        val v = rootView ?: return
        v.findViewById<TextView>(R.id.tv_my_popup_title).setText(R.string.device_manage_rename_dialog_title)
        val edit = v.findViewById<EditText>(R.id.et_device_name)
        edit.setText(currentName)
    }

    private fun setupListeners() {
        val v = rootView ?: return
        val edit = v.findViewById<EditText>(R.id.et_device_name)

        MyPopupFooterHelper.setupCloseAndCancel(v, onDismiss = { dismiss() })
        // While a host request is pending, extra confirm taps are ignored rather than calling
        // onConfirmListener again.
        MyPopupFooterHelper.setupConfirm(v, onConfirm = {
            if (!isSubmitting) submit()
        })

        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                refreshConfirmEnabled()
            }
        })
    }

    private fun refreshConfirmEnabled() {
        val v = rootView ?: return
        val edit = v.findViewById<EditText>(R.id.et_device_name)
        // The text is trimmed, so a field holding only spaces counts as empty.
        val name = edit.text.toString().trim()
        MyPopupFooterHelper.setConfirmEnabled(v, name.isNotEmpty(), isSubmitting)
    }

    private fun submit() {
        val v = rootView ?: return
        val edit = v.findViewById<EditText>(R.id.et_device_name)
        val name = edit.text.toString().trim()
        if (name.isEmpty()) {
            CenterToast.show(requireContext(), getString(R.string.device_manage_rename_toast_empty), 0)
            return
        }
        // length counts UTF-16 chars, so "Living Room Lamp" (16) shows the too-long toast, while
        // "Kitchen Light" (13) passes.
        if (name.length > 15) {
            CenterToast.show(requireContext(), getString(R.string.device_manage_rename_toast_too_long), 0)
            return
        }
        // The dialog stays open; the host closes it or clears loading when it is done.
        onConfirmListener?.invoke(name)
    }

    fun setLoading(loading: Boolean) {
        // The flag is set before the rootView check, so submits stay blocked even if the view is
        // already gone.
        isSubmitting = loading
        val v = rootView ?: return
        MyPopupFooterHelper.setLoading(
            v,
            loading,
            extraDisableViews = arrayOf<View>(v.findViewById(R.id.et_device_name))
        )
        refreshConfirmEnabled()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once rootView is cleared, every helper here returns early instead of touching a
        // destroyed view.
        rootView = null
    }
}
