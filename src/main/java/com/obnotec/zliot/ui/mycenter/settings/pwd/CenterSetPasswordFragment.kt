/*
 * Lets the user set a new password. Each keystroke is filtered, stored in the ViewModel's
 * newPassword or againPassword, and fed into one shared TipsState that drives the tip text.
 * Leaving a field also updates that state. Submit checks the pair through
 * CenterPasswordFormHelper, then calls viewModel.submit with the new password. Observers turn
 * loading into the button spinner, treat success as marking the cached user as having a password
 * and closing the activity, and show non-blank errors as toasts.
 */
package com.obnotec.zliot.ui.mycenter.settings.pwd

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.databinding.FragmentCenterSetPasswordBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.SetPasswordFormHelper

/**
 * 修改密码页（安全设置 / 设置密码）。
 */
class CenterSetPasswordFragment :
    BaseFragment<FragmentCenterSetPasswordBinding, CenterSetPasswordViewModel>() {

    override val viewModel: CenterSetPasswordViewModel by viewModels()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCenterSetPasswordBinding =
        FragmentCenterSetPasswordBinding.inflate(inflater, container, false)

    /** 密码校验提示状态。 */
    private val pwdTipsState = SetPasswordFormHelper.TipsState()

    override fun initView() {
        binding.etNewPassword.hint = getString(R.string.input_password)
        binding.etAgainPassword.hint = getString(R.string.input_password_again)
    }

    override fun initObserver() {
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.btnSubmit.isLoading = loading
        }

        viewModel.success.observe(viewLifecycleOwner) { success ->
            if (!success) return@observe
            // Updates the cached user so other screens see the password as set. Nothing is stored
            // if no user info is cached or markPasswordSet yields null.
            TokenManager.getUserInfo_2()?.markPasswordSet()?.let { TokenManager.setUserInfo(it) }
            CenterToast.show(context, getString(R.string.set_password_success), Toast.LENGTH_SHORT)
            requireActivity().finish()
        }

        viewModel.error.observe(viewLifecycleOwner) { errorMsg ->
            if (!errorMsg.isNullOrBlank()) {
                CenterToast.show(context, errorMsg, Toast.LENGTH_SHORT)
            }
        }

    }

    override fun initEvent() {
        // Back closes the whole host activity, not just this fragment.
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }

        binding.btnSubmit.setOnClickListener { handleSubmit() }

        setupPasswordFieldListeners()
    }

    /**
     * 密码输入框事件统一处理。
     */
    private fun setupPasswordFieldListeners() {
        // The text is written back only when filtering removed characters, so normal typing never
        // resets the field. The ViewModel always holds the filtered value.
        binding.etNewPassword.onTextChanged = { text ->
            val filtered = SetPasswordFormHelper.filterInput(text)
            if (filtered != text) binding.etNewPassword.text = filtered
            viewModel.newPassword.value = filtered
            onPasswordInputChange("newPasswd", filtered)
        }
        // The key strings name the field for the tips state and must match between the change and
        // blur handlers.
        binding.etNewPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) onPasswordInputBlur("newPasswd")
        }
        binding.etAgainPassword.onTextChanged = { text ->
            val filtered = SetPasswordFormHelper.filterInput(text)
            if (filtered != text) binding.etAgainPassword.text = filtered
            viewModel.againPassword.value = filtered
            onPasswordInputChange("againPasswd", filtered)
        }
        binding.etAgainPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) onPasswordInputBlur("againPasswd")
        }
    }

    /** 某输入框内容变化：同步提示状态并刷新提示。 */
    private fun onPasswordInputChange(changedKey: String, fieldValue: String) {
        SetPasswordFormHelper.onInputChange(pwdTipsState, changedKey, fieldValue)
        refreshPasswordTips()
    }

    /** 某输入框失焦：同步状态并刷新提示。 */
    private fun onPasswordInputBlur(blurredKey: String) {
        // Blur passes both current values so the helper can judge the pair, not just the field
        // that lost focus.
        SetPasswordFormHelper.onBlur(
            pwdTipsState,
            blurredKey,
            viewModel.newPassword.value.orEmpty(),
            viewModel.againPassword.value.orEmpty()
        )
        refreshPasswordTips()
    }

    /** 根据当前校验状态刷新密码提示。 */
    private fun refreshPasswordTips() {
        SetPasswordFormHelper.applyTipsUi(
            requireContext(),
            binding.tvPasswordTips,
            pwdTipsState,
            viewModel.newPassword.value.orEmpty(),
            viewModel.againPassword.value.orEmpty()
        )
    }

    override fun initData() {
        binding.tvAppVersion.text = "V3.3.4"
    }

    private fun handleSubmit() {
        // Ignores taps while a request is running, which prevents duplicate submissions.
        if (viewModel.loading.value == true) return
        val newPwd = viewModel.newPassword.value.orEmpty()
        val againPwd = viewModel.againPassword.value.orEmpty()
        // Stops before any request when the pair fails the format or match check.
        if (!CenterPasswordFormHelper.validateNewPasswordPair(context, newPwd, againPwd)) return
        // Only the new password is sent. The repeated entry serves only the match check above.
        viewModel.submit(newPwd)
    }

    companion object {
        fun newInstance() = CenterSetPasswordFragment()
    }
}
