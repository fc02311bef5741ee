/*
 * Screen for setting a new password after SMS verification; it receives phone, code and user id as
 * arguments and copies them into the ViewModel in initData. Typing in either password field is
 * filtered, mirrored into the ViewModel and fed into the shared tips state, which is redrawn after
 * every change or blur. Submitting validates the pair and hands the new password, code and user id
 * to the ViewModel. A true success value clears stored user data and restarts at the login screen,
 * and page enter and leave events are tracked around a single timestamp.
 */
package com.obnotec.zliot.ui.mycenter.settings.pwd

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.databinding.FragmentCenterSmsSetPasswordBinding
import com.obnotec.zliot.ui.login.LoginActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.SetPasswordFormHelper
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 短信验证码设置新密码页。
 */
class CenterSmsSetPasswordFragment :
    BaseFragment<FragmentCenterSmsSetPasswordBinding, CenterSmsSetPasswordViewModel>() {
    /**
     * Mutable tips state kept for the fragment's lifetime; onInputChange and onBlur update it, and
     * applyTipsUi reads it to draw the hint text.
     */
    private val pwdTipsState = SetPasswordFormHelper.TipsState()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentCenterSmsSetPasswordBinding.inflate(inflater, container, false)

    override val viewModel: CenterSmsSetPasswordViewModel by viewModels()

    override fun initView() {
        binding.etNewPassword.hint = getString(R.string.input_password)
        binding.etAgainPassword.hint = getString(R.string.input_password_again)
        binding.tvAppVersion.text = "V3.3.4"
    }

    override fun initObserver() {
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            binding.btnSubmit.isLoading = isLoading
        }

        viewModel.success.observe(viewLifecycleOwner) { isSuccess ->
            if (isSuccess) {
                handleSetPasswordSuccess()
            }
        }

        viewModel.error.observe(viewLifecycleOwner) { errorMsg ->
            if (!errorMsg.isNullOrBlank()) {
                CenterToast.show(context, errorMsg, 0)
            }
        }
    }

    override fun initEvent() {
        // TitleBar 返回
        binding.titleBar.setOnLeftClickListener {
            parentFragmentManager.popBackStack()
        }

        // 提交密码设置
        binding.btnSubmit.setOnClickListener { handleSubmit() }

        setupPasswordFieldListeners()
    }

    /**
     * Both fields follow the same steps, keyed by "newPasswd" or "againPasswd". Input is filtered
     * first, and the field is rewritten only when filtering changed the text. The ViewModel
     * therefore holds only filtered values.
     */
    private fun setupPasswordFieldListeners() {
        // 输入内容经过过滤后回写输入框并同步到 ViewModel
        binding.etNewPassword.onTextChanged = { text ->
            val filtered = SetPasswordFormHelper.filterInput(text)
            if (filtered != text) binding.etNewPassword.text = filtered
            viewModel.newPassword.value = filtered
            onPasswordInputChange("newPasswd", filtered)
        }
        // Blur handling runs only when focus is lost, not when it is gained.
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

    private fun onPasswordInputChange(changedKey: String, fieldValue: String) {
        SetPasswordFormHelper.onInputChange(pwdTipsState, changedKey, fieldValue)
        refreshPasswordTips()
    }

    /**
     * Both current values are passed, with null read as empty, so the blur logic sees the full
     * pair and not just the field that lost focus.
     */
    private fun onPasswordInputBlur(blurredKey: String) {
        SetPasswordFormHelper.onBlur(
            pwdTipsState,
            blurredKey,
            viewModel.newPassword.value ?: "",
            viewModel.againPassword.value ?: ""
        )
        refreshPasswordTips()
    }

    private fun refreshPasswordTips() {
        // requireContext throws if the fragment is detached. This is reached only from view
        // listeners, while a view exists.
        SetPasswordFormHelper.applyTipsUi(
            requireContext(),
            binding.tvPasswordTips,
            pwdTipsState,
            viewModel.newPassword.value ?: "",
            viewModel.againPassword.value ?: ""
        )
    }

    /**
     * A missing argument or a null argument becomes an empty string. Entering the page starts the
     * leave timer.
     */
    override fun initData() {
        viewModel.phone.value = arguments?.getString(ARG_PHONE) ?: ""
        viewModel.code.value = arguments?.getString(ARG_CODE) ?: ""
        viewModel.userId.value = arguments?.getString(ARG_USER_ID) ?: ""
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1061060141163L, "102006")
    }

    /**
     * Zero means no visit is being timed. It is set in initData and cleared by trackPageLeave.
     */
    private var pageEnterTime = 0L

    override fun onPause() {
        super.onPause()
        trackPageLeave()
    }

    override fun onDestroyView() {
        trackPageLeave()
        super.onDestroyView()
    }

    /**
     * Both onPause and onDestroyView call this. The guard and the reset mean one leave event per
     * recorded entry. For example, entering at 10000 ms and leaving at 73500 ms gives 63500 / 1000
     * = 63 seconds, because integer division truncates.
     */
    private fun trackPageLeave() {
        if (pageEnterTime <= 0L) return
        val tl = (System.currentTimeMillis() - pageEnterTime) / 1000L
        TrackingUtil.trackPageLeave(1061060141164L, tl, "102006")
        pageEnterTime = 0L
    }

    private fun handleSubmit() {
        // Taps are ignored while a request is in flight, so a double tap cannot submit twice.
        if (viewModel.loading.value == true) return

        val newPwd = viewModel.newPassword.value ?: ""
        val againPwd = viewModel.againPassword.value ?: ""

        // When the pair fails validation, nothing is sent.
        if (!CenterPasswordFormHelper.validateNewPasswordPair(context, newPwd, againPwd)) return

        val code = viewModel.code.value ?: ""
        val userId = viewModel.userId.value ?: ""
        viewModel.submit(newPwd, code, userId)
    }

    /**
     * 设置密码成功后的处理
     */
    private fun handleSetPasswordSuccess() {
        // Stored user data is cleared before the login screen opens. The NEW_TASK and CLEAR_TASK
        // flags drop the existing back stack, so Back cannot return to this page.
        TokenManager.clearAllUserData()
        CenterToast.show(context, getString(R.string.password_modified_success), 0)
        val intent = Intent(requireContext(), LoginActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        requireActivity().finish()
    }

    companion object {
        private const val ARG_PHONE = "phone"
        private const val ARG_CODE = "code"
        private const val ARG_USER_ID = "userId"

        /**
         * Null values are stored as given; initData later turns them into empty strings.
         */
        fun newInstance(
            phone: String?,
            code: String?,
            userId: String?,
        ) = CenterSmsSetPasswordFragment().apply {
            arguments = bundleOf(
                ARG_PHONE to phone,
                ARG_CODE to code,
                ARG_USER_ID to userId
            )
        }
    }
}
