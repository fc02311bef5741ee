/*
 * Shows a bottom-anchored dialog that lets the user pick one of four carrier options for a SIM
 * identified by its iccid, then submits the choice to the server. A caller builds it with
 * newInstance, which stores the iccid and the option currently configured. onViewCreated looks up
 * the views, checks the radio button for that option and wires up the rows and buttons. Tapping a
 * row only moves the check mark; confirm reads the checked button, calls Api.deviceAppChangeIsp on
 * the IO dispatcher and, on success, updates the stored option, calls the listener set through
 * setOnNetworkChangedListener and closes the dialog. isLoading and the confirm label track the
 * request in flight, and failures restore both.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.CenterToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 切换网络对话框
 * 提供网络运营商选择功能
 */
class ChangeNetworkDialog : DialogFragment() {

    /**
     * Set only by newInstance; a null iccid is sent to the server as an empty string.
     */
    private var iccid: String? = null
    private var currentConfIsp: Int = 0 // 0:自动 1:电信卡 2:联通卡 3:移动卡
    private var _binding: View? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it must only be used while the
     * view exists.
     */
    private val binding get() = _binding!!

    // RadioButton
    private lateinit var rbOptimal: RadioButton
    private lateinit var rbTelecom: RadioButton
    private lateinit var rbUnicom: RadioButton
    private lateinit var rbMobile: RadioButton

    // 列表项
    private lateinit var itemOptimal: LinearLayout
    private lateinit var itemTelecom: LinearLayout
    private lateinit var itemUnicom: LinearLayout
    private lateinit var itemMobile: LinearLayout

    // 按钮
    private lateinit var btnCancel: View
    private lateinit var btnConfirm: View
    private lateinit var btnConfirmText: TextView

    // 回调监听
    private var onNetworkChangedListener: ((Int) -> Unit)? = null

    /**
     * Blocks a second request while one is running, so repeated taps on confirm send one call.
     */
    private var isLoading = false

    companion object {
        /**
         * Fields are set directly rather than through arguments, which is why onCreate closes a
         * dialog the system recreates.
         */
        fun newInstance(iccid: String?, currentConfIsp: Int): ChangeNetworkDialog {
            return ChangeNetworkDialog().apply {
                this.iccid = iccid
                this.currentConfIsp = currentConfIsp
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system without what newInstance set, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Lets a tap outside the sheet close it the same way the cancel button does.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Window attributes are changed here because the dialog's window exists by onStart; the
        // result is full width, content height, pinned to the bottom.
        dialog?.window?.let { window ->
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            window.attributes = params
            
            // 在dialog显示后单独设置窗口动画
            window.setWindowAnimations(com.obnotec.zliot.R.style.BottomSheetAnimation)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated root is kept so initViews can find its children through binding.
        _binding = inflater.inflate(
            com.obnotec.zliot.R.layout.dialog_change_network,
            container,
            false
        )
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        initViews()
        // Must run after initViews, because it uses the lateinit radio buttons.
        setActiveChecked()
        setupClickListeners()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // RadioButton
        rbOptimal = binding.findViewById(com.obnotec.zliot.R.id.rb_optimal)
        rbTelecom = binding.findViewById(com.obnotec.zliot.R.id.rb_telecom)
        rbUnicom = binding.findViewById(com.obnotec.zliot.R.id.rb_unicom)
        rbMobile = binding.findViewById(com.obnotec.zliot.R.id.rb_mobile)

        // 列表项
        itemOptimal = binding.findViewById(com.obnotec.zliot.R.id.item_optimal)
        itemTelecom = binding.findViewById(com.obnotec.zliot.R.id.item_telecom)
        itemUnicom = binding.findViewById(com.obnotec.zliot.R.id.item_unicom)
        itemMobile = binding.findViewById(com.obnotec.zliot.R.id.item_mobile)

        // 按钮
        btnCancel = binding.findViewById(com.obnotec.zliot.R.id.btn_cancel)
        btnConfirm = binding.findViewById(com.obnotec.zliot.R.id.btn_confirm)
        btnConfirmText = binding.findViewById(com.obnotec.zliot.R.id.btn_confirm_text)
    }

    /**
     * 根据当前配置 ISP 设置选中项
     */
    fun setActiveChecked() {
        // 先重置所有 RB_BUTTON 的 isChecked = false
        rbOptimal.isChecked = false
        rbTelecom.isChecked = false
        rbUnicom.isChecked = false
        rbMobile.isChecked = false
        
        // 根据当前的confIsp，选中对应的 RB_BUTTON
        when (currentConfIsp) {
            // Any value other than 1, 2 or 3, including out-of-range ones, falls to the automatic
            // option, so exactly one button ends up checked.
            1 -> rbTelecom.isChecked = true // 电信卡
            2 -> rbUnicom.isChecked = true // 联通卡
            3 -> rbMobile.isChecked = true // 移动卡
            else -> rbOptimal.isChecked = true // 自动 (0)
        }
    }

    /**
     * 设置点击监听
     */
    private fun setupClickListeners() {
        // 关闭按钮
        btnCancel.setOnClickListener {
            dismiss()
        }

        // 确定按钮
        btnConfirm.setOnClickListener {
            confirmChange()
        }

        // 列表项点击
        itemOptimal.setOnClickListener { selectItem(0) }
        itemTelecom.setOnClickListener { selectItem(1) }
        itemUnicom.setOnClickListener { selectItem(2) }
        itemMobile.setOnClickListener { selectItem(3) }
    }

    /**
     * 选择某一项
     */
    private fun selectItem(value: Int) {
        // 先重置所有
        rbOptimal.isChecked = false
        rbTelecom.isChecked = false
        rbUnicom.isChecked = false
        rbMobile.isChecked = false

        // 选中对应项
        when (value) {
            // Clearing all four first keeps a single selection, since the buttons are toggled by
            // hand rather than by a shared group; values outside 0 to 3 would leave none checked.
            0 -> rbOptimal.isChecked = true
            1 -> rbTelecom.isChecked = true
            2 -> rbUnicom.isChecked = true
            3 -> rbMobile.isChecked = true
        }
    }

    /**
     * 确认切换并关闭弹窗
     */
    private fun confirmChange() {
        // A tap during a request is ignored rather than queued.
        if (isLoading) return

        // 根据当前选择的RB_BUTTON，获取需要切换的运营商 value
        val selectedIsp = when {
            rbOptimal.isChecked -> 0 // 自动
            rbTelecom.isChecked -> 1 // 电信卡
            rbUnicom.isChecked -> 2 // 联通卡
            rbMobile.isChecked -> 3 // 移动卡
            else -> -1
        }

        if (selectedIsp == -1) {
            CenterToast.show(requireContext(), "请选择", Toast.LENGTH_SHORT)
            return
        }

        // Set before launching so the guard above already holds while the request is still
        // starting.
        isLoading = true
        btnConfirmText.text = "切换中..."

        // Tied to the view's lifecycle, so the coroutine is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // 调用切换网络接口
                val result = withContext(Dispatchers.IO) {
                    // The network call runs on the IO dispatcher; the rest of the block resumes on
                    // the main thread to touch views.
                    Api.deviceAppChangeIsp(
                        mapOf(
                            "iccid" to (iccid ?: ""),
                            "confIsp" to selectedIsp
                        )
                    )
                }

                // If the fragment has been detached meanwhile there is no context for a toast, so
                // the result is dropped.
                val ctx = context ?: return@launch

                // A status of 0 counts as success; any other status shows the server message, or a
                // default when it is empty.
                if (result.status == 0) {
                    // 切换成功
                    currentConfIsp = selectedIsp // 更新当前配置
                    CenterToast.show(ctx, "网络切换成功", Toast.LENGTH_SHORT)
                    
                    // 回调通知
                    onNetworkChangedListener?.invoke(selectedIsp)
                    
                    // 关闭弹窗
                    isLoading = false
                    // isAdded is checked and state loss allowed so closing after the async call
                    // cannot fail once the fragment is leaving or its state is saved.
                    if (isAdded) {
                        dismissAllowingStateLoss()
                    }
                } else {
                    // 切换失败，重置按钮状态
                    resetConfirmButton()
                    val msg = result.msg
                    CenterToast.show(
                        ctx,
                        if (msg.isEmpty()) "切换失败" else msg,
                        Toast.LENGTH_SHORT
                    )
                }
            } catch (e: Exception) {
                // Any exception from the call or from handling the result ends up here and reports
                // a request failure.
                val ctx = context ?: return@launch
                // 异常
                resetConfirmButton()
                CenterToast.show(ctx, "网络请求失败", Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * 失败时恢复按钮状态
     */
    private fun resetConfirmButton() {
        isLoading = false
        // The label is only reset while the view still exists; the flag is cleared either way so a
        // later tap can retry.
        if (_binding == null) return
        btnConfirmText.text = "确定"
    }

    /**
     * 设置网络切换成功监听
     */
    fun setOnNetworkChangedListener(listener: (Int) -> Unit) {
        // Only one listener is kept; a later call replaces the earlier one.
        onNetworkChangedListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference makes binding unusable and lets resetConfirmButton detect that
        // the view is gone.
        _binding = null
    }
}
