/*
 * Runs the last step of the password change: it takes phone, code and userId from its arguments,
 * checks a new password typed twice, and asks ChangePasswordViewModel to set it. Each keystroke is
 * filtered, mirrored into ViewModel LiveData and fed into a shared TipsState that redraws the tip
 * text. Success clears stored user data, finishes the host activity and starts LoginActivity in a
 * fresh task. pageEnterTime is shared by initData, onResume and trackPageLeave so that each visit
 * reports one enter and one leave.
 */
package com.obnotec.zliot.ui.login.changepwd

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.databinding.FragmentChangePasswordBinding
import com.obnotec.zliot.ui.login.LoginActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.SetPasswordFormHelper
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 修改密码 - 设置密码 Fragment
 */
class ChangePasswordFragment : BaseFragment<FragmentChangePasswordBinding, ChangePasswordViewModel>() {

    companion object {
        private const val TAG = "ChangePasswordFragment"

        /**
         * Null values are left out of the bundle, so initData reads them back as null.
         */
        fun newInstance(phone: String?, code: String?, userId: String?): ChangePasswordFragment {
            return ChangePasswordFragment().apply {
                arguments = Bundle().apply {
                    phone?.let { putString("phone", it) }
                    code?.let { putString("code", it) }
                    userId?.let { putString("userId", it) }
                }
            }
        }
    }

    override val viewModel: ChangePasswordViewModel by viewModels()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentChangePasswordBinding {
        return FragmentChangePasswordBinding.inflate(inflater, container, false)
    }

    private var phone: String? = null
    private var code: String? = null
    private var userId: String? = null

    /**
     * Both the change and blur handlers mutate this one state object, and refreshPasswordTips
     * redraws from it, so the tips keep their state across events.
     */
    private val pwdTipsState = SetPasswordFormHelper.TipsState()

    override fun initView() = setupViews()
    override fun initObserver() = observeViewModel()
    override fun initEvent() = setupListeners()
    override fun initData() {
        phone = arguments?.getString("phone")
        code = arguments?.getString("code")
        userId = arguments?.getString("userId")
        viewModel.phone.value = phone
        viewModel.code.value = code
        viewModel.userId.value = userId
        binding.tvVersion.text = "V3.3.4"
        // Timing starts here; onResume restarts it only after trackPageLeave has reset it to zero,
        // as happens after coming back from the background.
        pageEnterTime = System.currentTimeMillis()

        // 上报页面访问
        TrackingUtil.trackPageEnter(1061060141163L, "102006")
    }

    /** 页面访问计时 */
    private var pageEnterTime = 0L

    override fun onResume() {
        super.onResume()
        if (pageEnterTime == 0L) {
            pageEnterTime = System.currentTimeMillis()
        }
    }

    override fun onPause() {
        super.onPause()
        trackPageLeave()
    }

    /**
     * onPause usually runs first and has already reported, so the zero check normally skips the
     * report here.
     */
    override fun onDestroyView() {
        trackPageLeave()
        super.onDestroyView()
    }

    private fun trackPageLeave() {
        // Zero means timing has not started or the leave was already reported, so no leave event
        // is sent twice.
        if (pageEnterTime > 0) {
            // Integer division truncates to whole seconds, so 5,999 ms reports 5.
            val duration = (System.currentTimeMillis() - pageEnterTime) / 1000
            TrackingUtil.trackPageLeave(1061060141164L, duration, "102006")
            pageEnterTime = 0L
        }
    }

    private fun setupViews() {
        // 设置密码输入框实时校验
        binding.etNewPassword.onTextChanged = { text ->
            val filtered = SetPasswordFormHelper.filterInput(text)
            if (filtered != text) {
                // The field is written back only when filtering removed something, and the
                // ViewModel always receives the filtered value.
                binding.etNewPassword.text = filtered
            }
            viewModel.newPassword.value = filtered
            onPasswordInputChange("newPasswd", filtered)
        }
        binding.etNewPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) onPasswordInputBlur("newPasswd")
        }
        binding.etAgainPassword.onTextChanged = { text ->
            val filtered = SetPasswordFormHelper.filterInput(text)
            if (filtered != text) {
                binding.etAgainPassword.text = filtered
            }
            viewModel.againPassword.value = filtered
            onPasswordInputChange("againPasswd", filtered)
        }
        binding.etAgainPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) onPasswordInputBlur("againPasswd")
        }
    }

    private fun onPasswordInputChange(changedKey: String, fieldValue: String) {
        SetPasswordFormHelper.onInputChange(pwdTipsState, changedKey, fieldValue)
        refreshPasswordTips()
    }

    private fun onPasswordInputBlur(blurredKey: String) {
        // Both current values are read from the ViewModel, with null treated as empty.
        SetPasswordFormHelper.onBlur(
            pwdTipsState,
            blurredKey,
            viewModel.newPassword.value.orEmpty(),
            viewModel.againPassword.value.orEmpty(),
        )
        refreshPasswordTips()
    }

    private fun refreshPasswordTips() {
        SetPasswordFormHelper.applyTipsUi(
            requireContext(),
            binding.tvPasswordTips,
            pwdTipsState,
            viewModel.newPassword.value.orEmpty(),
            viewModel.againPassword.value.orEmpty(),
        )
    }

    private fun observeViewModel() {
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            binding.btnSubmit.isLoading = isLoading
        }

        // Only a true value navigates away; false is ignored.
        viewModel.setPasswordSuccess.observe(viewLifecycleOwner) { success ->
            if (success) handleSetPasswordSuccess()
        }

        viewModel.error.observe(viewLifecycleOwner) { msg ->
            CenterToast.show(context, msg, Toast.LENGTH_SHORT)
        }
    }

    private fun setupListeners() {
        // 标题栏返回按钮
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }

        binding.btnSubmit.setOnClickListener { handleSubmit() }
    }

    private fun handleSubmit() {
        // Taps during an in-flight request are ignored so the request is not sent twice.
        if (viewModel.loading.value == true) return
        val newPwd = viewModel.newPassword.value.orEmpty()
        val againPwd = viewModel.againPassword.value.orEmpty()

        // The checks run in order: empty new, empty confirmation, mismatch, then format. The first
        // failure shows its toast and stops, so two different non-empty values get
        // password_not_match even if neither matches the regex.
        if (newPwd.isEmpty()) {
            CenterToast.show(context, getString(R.string.please_input_new_password), Toast.LENGTH_SHORT)
            return
        }
        if (againPwd.isEmpty()) {
            CenterToast.show(context, getString(R.string.please_input_again_password), Toast.LENGTH_SHORT)
            return
        }
        if (newPwd != againPwd) {
            CenterToast.show(context, getString(R.string.password_not_match), Toast.LENGTH_SHORT)
            return
        }
        if (!SetPasswordFormHelper.passwordRegex.matches(newPwd)) {
            CenterToast.show(context, getString(R.string.set_password_tips), Toast.LENGTH_SHORT)
            return
        }

        // The phone is not sent, and a missing code or userId goes out as an empty string.
        viewModel.setUserPassword(newPwd, code.orEmpty(), userId.orEmpty())
    }

    private fun handleSetPasswordSuccess() {
        // Stored user data is cleared before the login screen is opened.
        TokenManager.clearAllUserData()
        CenterToast.show(context, getString(R.string.password_modified_success), Toast.LENGTH_SHORT)
        // 跳转到登录页面并清除返回栈
        requireActivity().finish()
        val intent = Intent(requireActivity(), LoginActivity::class.java).apply {
            // The combined flags clear the existing task, so Back from the login screen cannot
            // return to the screens of the old session.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
    }
}
