/*
 * Lets the user choose a new password during password recovery. The optional phone, code and user
 * ID arguments are copied into the view model. Typed text is filtered, mirrored into view model
 * fields, and fed into one shared tips state that drives the hint text on every change and blur.
 * Submitting checks the input locally and then asks the view model to set the password. Observers
 * on loading, success and error then update the button, clear stored login data and close the
 * activity, or show a toast. Page enter and leave events are reported together with the stay time
 * in seconds.
 */
package com.obnotec.zliot.ui.login.forgot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.databinding.FragmentResetPasswordBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.SetPasswordFormHelper
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 重置密码页面 Fragment
 *
 * 功能说明：
 * 1. 用于用户重置密码
 * 2. 需要输入新密码和确认密码
 * 3. 两次输入的密码需要一致才能提交
 *
 * 参数说明：
 * - phone: 手机号（可选）
 * - code: 验证码（可选，可为空）
 * - userId: 用户ID（可选）
 */
class ResetPasswordFragment : BaseFragment<FragmentResetPasswordBinding, ResetPasswordViewModel>() {

    companion object {
        private const val TAG = "ResetPasswordFragment"

        /**
         * 创建 Fragment 实例
         * 
         * @param phone 手机号，为 null 时不写入参数
         * @param code 验证码，为 null 时不写入参数
         * @param userId 用户ID，为 null 时不写入参数
         * @return ResetPasswordFragment 实例
         */
        fun newInstance(
            phone: String?,
            code: String?,
            userId: String?
        ): ResetPasswordFragment {
            // Only non-null values are written, so a missing key reads back as null in initData
            // rather than as an empty string.
            return ResetPasswordFragment().apply {
                arguments = Bundle().apply {
                    phone?.let { putString("phone", it) }
                    code?.let { putString("code", it) }
                    userId?.let { putString("userId", it) }
                }
            }
        }
    }

    override val viewModel: ResetPasswordViewModel by viewModels()

    // 页面进入时间，用于计算停留时长
    private var pageEnterTime: Long = 0L
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentResetPasswordBinding {
        return FragmentResetPasswordBinding.inflate(inflater, container, false)
    }

    /**
     * These hold the raw argument values; on submit a null code or userId is sent to the view
     * model as an empty string.
     */
    private var phone:String?=null
    private var code:String?=null
    private var userId:String?=null

    override fun initView() {
        setupStatusBar()
        setupViews()
    }

    override fun initObserver() {
        observeViewModel()
    }
    override fun initEvent() {
        setupListeners()
    }
    override fun initData() {

        // 获取传入的参数（可能为空）
        phone=arguments?.getString("phone")
        code= arguments?.getString("code")
        userId= arguments?.getString("userId")
        // The view model keeps its own copy so the request can be built there; the fragment fields
        // are what handleSubmit actually passes.
        viewModel.phone.value = phone
        viewModel.code.value = code
        viewModel.userId.value = userId

        // 显示版本号
        binding.tvVersion.setText("V3.3.4")
        
        // 记录页面进入时间并上报打点
        pageEnterTime = System.currentTimeMillis()
        // The start time is set just before the enter event so that trackPageLeave has a nonzero
        // base to measure from.
        TrackingUtil.trackPageEnter(1021020111161L, "102006")
    }
    
    override fun onPause() {
        super.onPause()
        // 页面离开时记录停留时长
        trackPageLeave()
    }
    
    override fun onResume() {
        super.onResume()
        // 从后台返回时重新开始计时
        if (pageEnterTime == 0L && view != null) {
            pageEnterTime = System.currentTimeMillis()
        }
    }
    
    override fun onDestroyView() {
        // If onPause already reported, the time is zero here and trackPageLeave does nothing, so
        // one visit is not reported twice.
        trackPageLeave()
        super.onDestroyView()
    }
    
    /**
     * 上报页面离开打点
     */
    private fun trackPageLeave() {
        // The zero check plus the reset below make repeated calls from onPause and onDestroyView
        // send at most one leave event per interval.
        if (pageEnterTime > 0) {
            // Integer division truncates; entering at 10,000 ms and leaving at 25,500 ms gives 15
            // seconds.
            val stayDuration = (System.currentTimeMillis() - pageEnterTime) / 1000
            TrackingUtil.trackPageLeave(1021020111162L, stayDuration, "102006")
            pageEnterTime = 0L
        }
    }

    /**
     * 设置视图和事件
     */
    private fun setupViews() {
        // 设置输入框提示
        binding.etNewPassword.hint = getString(R.string.input_password)
        binding.etAgainPassword.hint = getString(R.string.input_password_again)

        // 新密码输入（过滤非法字符，实时校验并刷新提示）
        binding.etNewPassword.onTextChanged = { text ->
            val filtered = SetPasswordFormHelper.filterInput(text)
            if (filtered != text) binding.etNewPassword.text = filtered
            viewModel.newPassword.value = filtered
            onPasswordInputChange("newPasswd", filtered)
        }

        // 失焦时校验并刷新提示
        binding.etNewPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) onPasswordInputBlur("newPasswd")
        }

        // 确认密码输入（过滤非法字符）
        binding.etAgainPassword.onTextChanged = { text ->
            val filtered = SetPasswordFormHelper.filterInput(text)
            if (filtered != text) binding.etAgainPassword.text = filtered
            viewModel.againPassword.value = filtered
            onPasswordInputChange("againPasswd", filtered)
        }

        // Both fields follow the same pattern. Text is written back only when filtering removed
        // characters, then mirrored to the view model and passed to the shared tips state. Losing
        // focus on either field re-checks against both current values.
        binding.etAgainPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) onPasswordInputBlur("againPasswd")
        }
    }

    /** 密码区实时校验与文案状态（复用 SetPasswordFormHelper） */
    private val pwdTipsState = SetPasswordFormHelper.TipsState()

    /** 输入内容变化时的状态处理 */
    private fun onPasswordInputChange(changedKey: String, fieldValue: String) {
        // The helper updates pwdTipsState first and refresh then renders it, so the hint always
        // reflects the latest change.
        SetPasswordFormHelper.onInputChange(pwdTipsState, changedKey, fieldValue)
        refreshPasswordTips()
    }

    /** 输入框失焦时交给 SetPasswordFormHelper 处理并刷新提示 */
    private fun onPasswordInputBlur(blurredKey: String) {
        // Blur checks may compare the two fields, so both are read, with null treated as empty.
        val np = viewModel.newPassword.value   ?: ""
        val ap = viewModel.againPassword.value ?: ""
        SetPasswordFormHelper.onBlur(pwdTipsState, blurredKey, np, ap)
        refreshPasswordTips()
    }

    /** 按当前状态刷新底部提示文字（见 SetPasswordFormHelper.applyTipsUi） */
    private fun refreshPasswordTips() {
        // Values come from the view model, which holds the filtered text, not necessarily what was
        // typed.
        SetPasswordFormHelper.applyTipsUi(
            requireContext(),
            binding.tvPasswordTips,
            pwdTipsState,
            viewModel.newPassword.value   ?: "",
            viewModel.againPassword.value ?: ""
        )
    }

    /**
     * 观察ViewModel的LiveData
     */
    private fun observeViewModel() {
        // The button's loading look follows the request state; handleSubmit separately ignores
        // taps while loading is true.
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            updateSubmitButtonState(loading)
        }

        // Only a true value triggers the success path; false is ignored.
        viewModel.setPasswordSuccess.observe(viewLifecycleOwner) { success ->
            if (success) {
                handleSetPasswordSuccess()
            }
        }

        viewModel.error.observe(viewLifecycleOwner) { error ->
            CenterToast.show(context, error, 0)
        }
    }

    /**
     * 设置监听器
     */
    private fun setupListeners() {
        // 返回按钮
        binding.titleBar.setOnLeftClickListener {
            // Back closes the whole hosting activity rather than popping this fragment.
            requireActivity().finish()
        }

        // 完成按钮
        binding.btnSubmit.setOnClickListener {
            handleSubmit()
        }
    }

    /**
     * 处理提交
     */
    private fun handleSubmit() {
        // 防止重复提交
        if (viewModel.loading.value == true) {
            return
        }
        // 获取输入内容
        val newPassword = viewModel.newPassword.value ?: ""
        val againPassword = viewModel.againPassword.value ?: ""

        // 新密码校验，不合法直接终止
        if (!validatePassword(newPassword)) {
            return
        }

        // 确认密码校验
        if (againPassword.isEmpty()) {
            CenterToast.show(context, getString(R.string.please_input_again_password), 0)
            return
        }
        // Checked only after the new password passes validation, e.g. "abc12345" against
        // "abc12346" shows the mismatch toast and sends nothing.
        if (newPassword != againPassword) {
            CenterToast.show(context, getString(R.string.password_not_match), 0)
            return
        }

        // 调用ViewModel设置密码（包含验证码和用户ID）
        viewModel.setUserPassword(newPassword, code ?: "", userId ?: "")
    }

    /**
     * 新密码校验（必填 / 8~18 位 / 字符集），不合法时弹出提示
     */
    private fun validatePassword(password: String): Boolean {
        if (password.isEmpty()) {
            CenterToast.show(context, getString(R.string.please_input_new_password), 0)
            return false
        }
        // Both bounds are inclusive: 7 characters fail, 8 and 18 pass, 19 fail.
        if (password.length < 8 || password.length > 18) {
            CenterToast.show(context, getString(R.string.password_length_error), 0)
            return false
        }
        // The character-set rule is checked last, so an empty or wrongly sized password gets the
        // more specific message first.
        if (!SetPasswordFormHelper.passwordRegex.matches(password)) {
            CenterToast.show(context, getString(R.string.set_password_tips), 0)
            return false
        }
        return true
    }

    /**
     * 更新提交按钮状态
     * 根据 loading 状态更新按钮显示和交互状态
     */
    private fun updateSubmitButtonState(loading: Boolean) {
        binding.btnSubmit.isLoading = loading
    }

    /**
     * 处理设置密码成功
     * 清除本地登录缓存，弹出成功提示并关闭页面
     */
    private fun handleSetPasswordSuccess() {
        // 清除本地登录缓存
        TokenManager.clearAllUserData()
        // Stored login data is cleared before the activity closes, so the old session is not
        // reused after the password changes.
        CenterToast.show(context, getString(R.string.password_modified_success), 0)
        requireActivity().finish()
    }

    /**
     * 设置状态栏
     */
    private fun setupStatusBar() {

    }
}
