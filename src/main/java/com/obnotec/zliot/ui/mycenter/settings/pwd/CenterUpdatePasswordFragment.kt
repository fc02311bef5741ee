/*
 * Runs a change-password screen with old, new and repeat-password fields. Each field's typed text
 * passes through SetPasswordFormHelper.filterInput. If filtering changed it, the result is written
 * back to the field. It is then stored in the view model's LiveData. Changes to the new and repeat
 * fields, and loss of focus on them, update the shared pwdTipsState and then re-render the rule
 * tips. Submitting checks the inputs and calls viewModel.submit. The loading, success and error
 * observers then drive the button, the navigation and the toasts. Page enter and leave events are
 * tracked through pageEnterTime.
 */
package com.obnotec.zliot.ui.mycenter.settings.pwd

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.databinding.FragmentCenterUpdatePasswordBinding
import com.obnotec.zliot.ui.login.LoginActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.SetPasswordFormHelper
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 修改密码页。
 */
class CenterUpdatePasswordFragment : BaseFragment<FragmentCenterUpdatePasswordBinding, CenterUpdatePasswordViewModel>() {

    companion object {
        fun newInstance(): CenterUpdatePasswordFragment = CenterUpdatePasswordFragment()
    }

    /**
     * Zero means no leave event is pending. trackPageLeave resets it to zero, so onPause followed
     * by onDestroyView reports only one leave.
     */
    private var pageEnterTime: Long = 0L

    /** 密码规则提示渲染状态 */
    private val pwdTipsState = SetPasswordFormHelper.TipsState()

    override val viewModel: CenterUpdatePasswordViewModel by viewModels()

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCenterUpdatePasswordBinding {
        return FragmentCenterUpdatePasswordBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.etOldPassword.hint = getString(R.string.please_input_old_password)
        binding.etNewPassword.hint = getString(R.string.input_password)
        binding.etAgainPassword.hint = getString(R.string.input_password_again)
    }

    override fun initObserver() {
        // handleSubmit also reads this value to ignore taps while a request is running.
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.btnSubmit.isLoading = loading
        }

        // Only a true value acts; false is ignored.
        viewModel.success.observe(viewLifecycleOwner) { success ->
            if (success) {
                handleUpdatePasswordSuccess()
            }
        }

        // Null or blank messages produce no toast.
        viewModel.error.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrBlank()) {
                CenterToast.show(context, message, Toast.LENGTH_SHORT)
            }
        }
    }

    override fun initEvent() {
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }

        binding.btnSubmit.setOnClickListener { handleSubmit() }

        // The text handlers below store the filtered value in the view model before calling the
        // tips handlers. The tips handlers read both passwords back from the view model, so
        // reversing that order would render stale values.
        binding.tvSmsUpdate.setOnClickListener {
            startActivityWithSlide(CenterSmsUpdatePasswordActivity.createIntent(requireContext()))
        }

        /*
         * 输入框字符过滤：经 SetPasswordFormHelper.filterInput 过滤，
         * 过滤结果与输入不同时回写到输入框。
         */
        // 旧密码输入
        binding.etOldPassword.onTextChanged = { text ->
            val filtered = SetPasswordFormHelper.filterInput(text)
            if (filtered != text) binding.etOldPassword.text = filtered
            viewModel.oldPassword.value = filtered
        }

        // 新密码输入
        binding.etNewPassword.onTextChanged = { text ->
            val filtered = SetPasswordFormHelper.filterInput(text)
            if (filtered != text) binding.etNewPassword.text = filtered
            viewModel.newPassword.value = filtered
            onPasswordInputChange("newPasswd", filtered)
        }

        // 新密码失焦
        binding.etNewPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) onPasswordInputBlur("newPasswd")
        }

        // 再次输入密码
        binding.etAgainPassword.onTextChanged = { text ->
            val filtered = SetPasswordFormHelper.filterInput(text)
            if (filtered != text) binding.etAgainPassword.text = filtered
            viewModel.againPassword.value = filtered
            onPasswordInputChange("againPasswd", filtered)
        }

        // 再次输入密码失焦
        binding.etAgainPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) onPasswordInputBlur("againPasswd")
        }
    }

    /**
     * 输入变化：更新提示状态后刷新 UI。
     */
    private fun onPasswordInputChange(changedKey: String, fieldValue: String) {
        // The helper updates the state for the changed key first, so the refresh that follows
        // reads the updated state.
        SetPasswordFormHelper.onInputChange(pwdTipsState, changedKey, fieldValue)
        refreshPasswordTips()
    }

    /** 失焦：把判定写回 pwdTipsState 后刷新 UI */
    private fun onPasswordInputBlur(blurredKey: String) {
        // Both current passwords are passed with null turned into an empty string, so the helper
        // can judge the field that lost focus, including whether the two match.
        SetPasswordFormHelper.onBlur(
            pwdTipsState, blurredKey,
            viewModel.newPassword.value.orEmpty(), viewModel.againPassword.value.orEmpty()
        )
        refreshPasswordTips()
    }

    private fun refreshPasswordTips() {
        // Renders tvPasswordTips from the current state and both passwords. It needs a live view
        // and context, so it runs only from the input callbacks.
        SetPasswordFormHelper.applyTipsUi(
            requireContext(), binding.tvPasswordTips, pwdTipsState,
            viewModel.newPassword.value.orEmpty(), viewModel.againPassword.value.orEmpty()
        )
    }

    override fun initData() {
        binding.tvAppVersion.text = "V3.3.4"
        // Start time for the duration reported by trackPageLeave.
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1061060081073, "102002")
    }

    override fun onPause() {
        super.onPause()
        trackPageLeave()
    }

    override fun onDestroyView() {
        trackPageLeave()
        super.onDestroyView()
    }

    private fun trackPageLeave() {
        // Skips the call if the leave was already reported or the page never started.
        if (pageEnterTime <= 0) return
        // Integer division truncates to whole seconds, so 5999 ms gives 5.
        val duration = (System.currentTimeMillis() - pageEnterTime) / 1000
        TrackingUtil.trackPageLeave(1061060081074, duration, "102002")
        pageEnterTime = 0L
    }

    /**
     * 密码修改成功：清除登录态并跳转登录页
     */
    private fun handleUpdatePasswordSuccess() {
        // Stored login data is cleared before the login screen opens.
        TokenManager.clearAllUserData()
        CenterToast.show(context, getString(R.string.password_modified_success), Toast.LENGTH_SHORT)

        val intent = Intent(requireContext(), LoginActivity::class.java).apply {
            // NEW_TASK with CLEAR_TASK removes the existing activity stack, so Back from login
            // cannot return here.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        requireActivity().finish()
    }

    private fun handleSubmit() {
        // Prevents duplicate submits while loading is true.
        if (viewModel.loading.value == true) return
        val oldValue = viewModel.oldPassword.value.orEmpty()
        val newValue = viewModel.newPassword.value.orEmpty()
        val againValue = viewModel.againPassword.value.orEmpty()

        // The old password is only checked for being non-empty here.
        if (oldValue.isEmpty()) {
            CenterToast.show(context, getString(R.string.please_input_old_password), Toast.LENGTH_SHORT); return
        }
        // The helper validates the new and repeat values and returns false to stop the submit.
        if (!CenterPasswordFormHelper.validateNewPasswordPair(context, newValue, againValue)) return

        // The outcome arrives through the loading, success and error observers.
        viewModel.submit(oldValue, newValue, againValue)
    }
}
