/*
 * Lets the user pick a device sleep timeout in minutes and passes the chosen value to
 * onConfirmListener. The caller passes the current timeout through newInstance, and onCreate reads
 * it back. initPickerState then matches it against the five-entry new list and the nine-entry old
 * list, and initViews shows its label. The picker offers only the new list, so a value found only
 * in the old list (for example 45) is shown and confirmed unchanged until the user picks
 * something. setLoading blocks the picker and confirm handlers while isSubmitting is true.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.PickerUtil

class SleepSettingDialog : DialogFragment() {

    /**
     * Pairs a display label with the minute value sent on confirm; value 0 is the never-sleep
     * entry.
     */
    data class SleepOption(val label: String, val value: Int)

    companion object {
        private const val ARG_DEFAULT_MIN = "default_min"

        /**
         * Only this list is offered in the picker, so rangeIndexNew always indexes into it.
         */
        private val rangeListNew = listOf(
            SleepOption("10分钟", 10),
            SleepOption("30分钟", 30),
            SleepOption("1小时", 60),
            SleepOption("2小时", 120),
            SleepOption("从不", 0)
        )

        /**
         * Used only to recognize and keep a current value the new list lacks, such as 5, 15, 20 or
         * 45.
         */
        private val rangeListOld = listOf(
            SleepOption("5分钟", 5),
            SleepOption("10分钟", 10),
            SleepOption("15分钟", 15),
            SleepOption("20分钟", 20),
            SleepOption("30分钟", 30),
            SleepOption("45分钟", 45),
            SleepOption("1小时", 60),
            SleepOption("2小时", 120),
            SleepOption("从不", 0)
        )

        /**
         * A null default is stored as -1, which matches no option in either list, so the dialog
         * falls back to the first new option, 10 minutes.
         */
        fun newInstance(defaultMin: Int?): SleepSettingDialog {
            return SleepSettingDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_DEFAULT_MIN, defaultMin ?: -1)
                }
            }
        }
    }

    /**
     * Receives the minutes from resolveCmdValue on confirm; confirming neither dismisses the
     * dialog nor sets isSubmitting.
     */
    var onConfirmListener: ((Int) -> Unit)? = null

    private var defaultMin: Int = -1
    /**
     * Index of the opening value in the new list, or -1 when absent; it never changes after
     * opening, so resolveCmdValue can tell whether an old-only value may still apply.
     */
    private var rangeIndexAtOpen: Int = 0
    private var rangeIndexNew: Int = 0
    private var userChangedPicker = false
    /**
     * Index in the old list, set only when the opening value is missing from the new list;
     * otherwise -1.
     */
    private var rangeIndexOldValue: Int = -1

    /**
     * Set only by setLoading; while true, taps on the picker and the confirm handler are ignored.
     */
    private var isSubmitting = false
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultMin = arguments?.getInt(ARG_DEFAULT_MIN, -1) ?: -1
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        DialogWindowUi.applyCenterWidthFraction(
            dialog,
            widthFraction = 0.8f,
            dimAmount = 0.49f
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.dialog_sleep_setting, container, false)
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initPickerState must run before setupListeners, because the confirm handler reads the
        // indices it sets.
        initPickerState()
        initViews()
        setupListeners()
    }

    private fun initPickerState() {
        rangeIndexAtOpen = rangeListNew.indexOfFirst { it.value == defaultMin }
        val oldIndex = rangeListOld.indexOfFirst { it.value == defaultMin }

        // 仅当默认值只存在于旧选项列表时，保留其在旧列表中的索引
        rangeIndexOldValue = if (rangeIndexAtOpen < 0 && oldIndex >= 0) oldIndex else -1
        // An unmatched value starts the picker on the first entry; for example, defaultMin 45
        // gives rangeIndexAtOpen -1, rangeIndexOldValue 5 and rangeIndexNew 0.
        rangeIndexNew = if (rangeIndexAtOpen >= 0) rangeIndexAtOpen else 0
    }

    private fun initViews() {
        val view = rootView ?: return
        view.findViewById<TextView>(R.id.tv_my_popup_title).setText(R.string.device_manage_sleep_dialog_title)
        val pickerTv = view.findViewById<TextView>(R.id.tv_sleep_picker)
        val currentLabel = currentPickerLabel()
        pickerTv.text = currentLabel
    }

    private fun currentPickerLabel(): String {
        // 如果 defaultMin 匹配新列表中的某个项，用新列表显示
        // 否则从旧列表找 label，如果都找不到用新列表第一个
        val newIndex = rangeListNew.indexOfFirst { it.value == defaultMin }
        val oldIndex = rangeListOld.indexOfFirst { it.value == defaultMin }
        return when {
            newIndex >= 0 -> rangeListNew[newIndex].label
            oldIndex >= 0 -> rangeListOld[oldIndex].label
            else -> rangeListNew[0].label
        }
    }

    private fun setupListeners() {
        val view = rootView ?: return

        MyPopupFooterHelper.setupCloseAndCancel(view, onDismiss = { dismiss() })
        // Reports the resolved minutes without closing the dialog.
        MyPopupFooterHelper.setupConfirm(view, onConfirm = {
            if (isSubmitting) return@setupConfirm
            val cmdValue = resolveCmdValue()
            onConfirmListener?.invoke(cmdValue)
        })

        val pickerTv = view.findViewById<TextView>(R.id.tv_sleep_picker)
        pickerTv.setOnClickListener {
            if (isSubmitting) return@setOnClickListener
            showPickerDialog()
        }
    }

    private fun showPickerDialog() {
        val labels = rangeListNew.map { it.label }
        PickerUtil.showOptionPicker(
            context = requireContext(),
            items = labels,
            selectedIndex = rangeIndexNew
        ) { label, from ->
            userChangedPicker = true
            // Any pick, even re-selecting the highlighted entry, counts as a change, so an
            // old-only default is then replaced by a new-list value.
            rangeIndexNew = from
            rootView?.findViewById<TextView>(R.id.tv_sleep_picker)?.text = label
        }
    }

    private fun resolveCmdValue(): Int {
        // 如果 rangeIndexAtOpen < 0（旧设备默认值在新列表中不匹配）且用户未修改，用旧列表的值
        // 用户修改了，用新列表的选中值
        if (rangeIndexAtOpen < 0 && rangeIndexOldValue >= 0 && !userChangedPicker) {
            // With defaultMin 45 and no pick, this returns 45 rather than the 10 that
            // rangeIndexNew 0 would give.
            return rangeListOld[rangeIndexOldValue].value
        }
        return rangeListNew[rangeIndexNew].value
    }

    /**
     * The flag is set even when called before the view exists; with a view, the picker field and
     * the confirm button are disabled too.
     */
    fun setLoading(loading: Boolean) {
        isSubmitting = loading
        val view = rootView ?: return
        val fields = arrayOf<View>(view.findViewById(R.id.tv_sleep_picker))
        MyPopupFooterHelper.setLoading(view, loading, fields)
        // 确保确定按钮状态正确
        view.findViewById<android.widget.LinearLayout>(R.id.btn_my_popup_confirm).isEnabled = !loading
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the inflated view so setLoading and the picker callback skip view updates
        // afterwards.
        rootView = null
    }
}
