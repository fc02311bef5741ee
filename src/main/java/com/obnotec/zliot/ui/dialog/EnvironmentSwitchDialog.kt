/*
 * Lets the user pick one of three backend modes held by EnvironmentManager and applies the choice.
 * onCreateView inflates the layout, initViews looks up the views, setupCurrentEnvironment fills
 * them from the current mode, and setupClickListeners wires the confirm button. On confirm, the
 * checked radio button is mapped to a mode and compared with the current mode. On a change, the
 * mode is switched, stored tokens are cleared, the host activity is recreated and the dialog
 * closes. An optional listener receives the newly chosen mode.
 */
package com.obnotec.zliot.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.obnotec.zliot.R
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.utils.CenterToast

/**
 * 环境切换对话框
 */
class EnvironmentSwitchDialog : DialogFragment() {

    /**
     * Holds the inflated root view from onCreateView until onDestroyView; binding dereferences it
     * with !!, so reading binding outside that span throws.
     */
    private var _binding: View? = null
    private val binding get() = _binding!!

    private lateinit var tvCurrentEnv: TextView
    private lateinit var rgEnvironment: RadioGroup
    private lateinit var rbTest: RadioButton
    private lateinit var rbStag: RadioButton
    private lateinit var rbProd: RadioButton
    private lateinit var btnConfirm: Button

    /**
     * Set by the host through setOnEnvironmentChangedListener; while it is null, a switch simply
     * runs with no callback.
     */
    private var onEnvironmentChangedListener: ((EnvironmentManager.EnvironmentMode) -> Unit)? = null

    companion object {
        fun newInstance(): EnvironmentSwitchDialog {
            return EnvironmentSwitchDialog()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val params = attributes
            // Width is 90% of the screen width, truncated to whole pixels: a 1080 px wide screen
            // gives 972 px, while the height follows the content.
            params.width = (resources.displayMetrics.widthPixels * 0.9).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
            setGravity(Gravity.CENTER)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = inflater.inflate(R.layout.dialog_environment_switch, container, false)
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: the next two calls use the lateinit views that initViews assigns, and
        // would throw UninitializedPropertyAccessException if they ran first.
        initViews()
        setupCurrentEnvironment()
        setupClickListeners()
    }

    private fun initViews() {
        tvCurrentEnv = binding.findViewById(R.id.tv_current_env)
        rgEnvironment = binding.findViewById(R.id.rg_environment)
        rbTest = binding.findViewById(R.id.rb_test)
        rbStag = binding.findViewById(R.id.rb_stag)
        rbProd = binding.findViewById(R.id.rb_prod)
        btnConfirm = binding.findViewById(R.id.btn_confirm)
    }

    private fun setupCurrentEnvironment() {
        val currentMode = EnvironmentManager.getCurrentMode()
        val displayName = currentMode.displayName
        tvCurrentEnv.text = "当前环境：$displayName"

        // 设置当前选中的环境
        when (currentMode) {
            EnvironmentManager.EnvironmentMode.TEST -> rbTest.isChecked = true
            EnvironmentManager.EnvironmentMode.STAG -> rbStag.isChecked = true
            EnvironmentManager.EnvironmentMode.PROD -> rbProd.isChecked = true
        }
    }

    private fun setupClickListeners() {
        // 确认按钮
        btnConfirm.setOnClickListener {
            // checkedRadioButtonId is -1 when nothing is checked; that falls into the else branch,
            // so the click does nothing.
            val selectedId = rgEnvironment.checkedRadioButtonId
            val selectedMode = when (selectedId) {
                R.id.rb_test -> EnvironmentManager.EnvironmentMode.TEST
                R.id.rb_stag -> EnvironmentManager.EnvironmentMode.STAG
                R.id.rb_prod -> EnvironmentManager.EnvironmentMode.PROD
                else -> return@setOnClickListener
            }

            // 如果选择的环境与当前环境相同，提示后返回
            if (selectedMode == EnvironmentManager.getCurrentMode()) {
                // The comparison reads the mode again at click time rather than reusing the value
                // shown when the dialog opened.
                CenterToast.show(requireContext(), "当前已是该环境", Toast.LENGTH_SHORT)
                return@setOnClickListener
            }

            // 切换环境
            when (selectedMode) {
                // Each branch runs the same steps for its own mode: switch the mode, clear tokens
                // so the old login is dropped, show the toast while the context is still attached,
                // then recreate the host activity so it rebuilds under the new mode.
                EnvironmentManager.EnvironmentMode.TEST -> {
                    EnvironmentManager.switchToTest()
                    TokenManager.clearTokens()
                    CenterToast.show(requireContext(), "已切换到测试环境，请重新登录", Toast.LENGTH_SHORT)
                    requireActivity().recreate()
                    dismiss()
                }

                EnvironmentManager.EnvironmentMode.STAG -> {
                    EnvironmentManager.switchToStag()
                    TokenManager.clearTokens()
                    CenterToast.show(requireContext(), "已切换到预发布环境，请重新登录", Toast.LENGTH_SHORT)
                    requireActivity().recreate()
                    dismiss()
                }

                EnvironmentManager.EnvironmentMode.PROD -> {
                    EnvironmentManager.switchToProd()
                    TokenManager.clearTokens()
                    CenterToast.show(requireContext(), "已切换到正式环境，请重新登录", Toast.LENGTH_SHORT)
                    requireActivity().recreate()
                    dismiss()
                }
            }

            // Reached only after a real switch, once the activity recreation has been requested.
            onEnvironmentChangedListener?.invoke(selectedMode)
            dismiss()
        }
    }

    fun setOnEnvironmentChangedListener(listener: (EnvironmentManager.EnvironmentMode) -> Unit) {
        this.onEnvironmentChangedListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not keep the destroyed view hierarchy
        // alive.
        _binding = null
    }
}
