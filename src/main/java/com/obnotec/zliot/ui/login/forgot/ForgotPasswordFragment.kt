/*
 * Runs the forgot-password screen, where the user enters a phone number and a code that are
 * checked locally before the ViewModel is asked to send or verify the code. Text watchers copy
 * every edit into viewModel.phone and viewModel.code, and the click handlers read their input back
 * from there. Results arrive through observed LiveData: sendCodeSuccess starts a 90-second resend
 * countdown, verifySuccess opens ResetPasswordFragment with the phone, code and user id, and error
 * shows a toast. onResume, onPause and onDestroyView pair page enter and leave tracking through
 * pageShowTime.
 */
package com.obnotec.zliot.ui.login.forgot

import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.databinding.FragmentForgotPasswordBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.FragmentHelper
import com.obnotec.zliot.utils.RegexUtils
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 忘记密码页面
 */
class ForgotPasswordFragment : BaseFragment<FragmentForgotPasswordBinding, ForgotPasswordViewModel>() {
    /**
     * viewModels() scopes the ViewModel to this fragment, so phone and code outlive a recreated
     * view, and setupViews copies them back into the fields.
     */
    override val viewModel: ForgotPasswordViewModel by viewModels()
    
    // 倒计时Timer
    private var countDownTimer: android.os.CountDownTimer? = null
    
    // 页面显示时间（用于计算停留时间）
    private var pageShowTime: Long = 0L

    companion object {
        private const val TAG = "ForgotPasswordFragment"

        fun newInstance() = ForgotPasswordFragment()
    }

    override fun inflateBinding(inflater: android.view.LayoutInflater, container: ViewGroup?): FragmentForgotPasswordBinding {
        return FragmentForgotPasswordBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        setupStatusBar()
        setupViews()
    }

    override fun initData() {
        // 不需要预加载数据
    }

    override fun initObserver() {
        observeViewModel()
    }

    override fun initEvent() {
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        // 记录页面显示时间
        pageShowTime = System.currentTimeMillis()
        // 上报页面进入埋点
        trackPageShow()
    }

    override fun onPause() {
        super.onPause()
        // 上报页面离开埋点
        trackPageHide()
    }

    override fun onDestroyView() {
        // 上报页面离开埋点（防止漏报）
        if (pageShowTime > 0) {
            trackPageHide()
        }
        super.onDestroyView()
        // 清理倒计时
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * 上报页面进入埋点
     */
    private fun trackPageShow() {
        TrackingUtil.trackPageEnter(
            trackingCode = 1021020071131L,
            trackingPage = "102002"
        )
    }

    /**
     * 上报页面离开埋点
     */
    private fun trackPageHide() {
        if (pageShowTime > 0) {
            // Integer division truncates, so a stay of 4,999 ms is reported as 4 seconds.
            val stayTime = (System.currentTimeMillis() - pageShowTime) / 1000L // 转换为秒
            TrackingUtil.trackPageLeave(
                trackingCode = 1021020071132L,
                stayTime = stayTime,
                trackingPage = "102002"
            )
            // Resetting here keeps onPause followed by onDestroyView from reporting the same stay
            // twice.
            pageShowTime = 0L
        }
    }


    /**
     * 设置状态栏
     */
    private fun setupStatusBar() {
    }

    /**
     * 设置视图
     */
    private fun setupViews() {
        // 初始化输入框内容
        binding.etPhone.setText(viewModel.phone.value)
        // The code is restored along with the phone, because both values live in the ViewModel
        // rather than in the view.
        binding.etCode.setText(viewModel.code.value)
        
        // The button is disabled only when isCountingDown is true, and a null value counts as
        // false.
        updateGetCodeButtonState()
    }

    /**
     * 观察ViewModel状态
     */
    private fun observeViewModel() {
        // 观察加载状态
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            updateSubmitButtonState(isLoading)
        }

        // 观察发送验证码成功
        viewModel.sendCodeSuccess.observe(viewLifecycleOwner) { success ->
            if (success) {
                // The countdown starts only on a true value. A false value shows nothing.
                // Consumed, so a recreated view does not replay it.
                viewModel.sendCodeSuccess.value = false
                // Any earlier timer is cancelled inside startCountDown, so a repeated success
                // restarts the countdown instead of running two timers.
                startCountDown()
                CenterToast.show(context, getString(R.string.send_success), Toast.LENGTH_SHORT)
            }
        }

        // 观察验证验证码成功
        viewModel.verifySuccess.observe(viewLifecycleOwner) { userData ->
            userData ?: return@observe
            // The value is cleared, and null values return early, so the event is consumed and a
            // re-subscribed observer does not navigate a second time.
            viewModel.verifySuccess.value = null
            handleVerifySuccess(userData)
        }

        // 观察错误信息
        viewModel.error.observe(viewLifecycleOwner) { error ->
            CenterToast.show(context, error.orEmpty(), Toast.LENGTH_SHORT)
        }
    }

    /**
     * 设置监听器
     */
    private fun setupListeners() {
        // 标题栏返回按钮
        binding.titlebar.setOnLeftClickListener {
            handleBack()
        }

        // 手机号输入框
        binding.etPhone.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change writes the whole field text, and a null becomes "", so handleGetCode
                // and handleSubmit always read what is on screen.
                viewModel.phone.value = s?.toString() ?: ""
            }
            override fun afterTextChanged(s: android.text.Editable?) {}
        })

        // 验证码输入框
        binding.etCode.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.code.value = s?.toString() ?: ""
            }
            override fun afterTextChanged(s: android.text.Editable?) {}
        })

        // 获取验证码按钮
        binding.tvGetCode.setOnClickListener {
            handleGetCode()
        }

        // 提交按钮
        binding.btnSubmit.setOnClickListener {
            handleSubmit()
        }

        // 点击收不到验证码
        binding.tvNoCode.setOnClickListener {
            showNoCodeTips()
        }
    }

    /**
     * 返回处理
     */
    private fun handleBack() {
        // Back finishes the host activity instead of popping a fragment.
        requireActivity().finish()
    }

    /**
     * 获取验证码
     */
    private fun handleGetCode() {
        // A null phone becomes "", so validateGetCode reports it as empty rather than as badly
        // formatted.
        val phone = viewModel.phone.value ?: ""
        
        // 验证手机号
        if (!validateGetCode(phone)) {
            return
        }
        
        // 发送验证码
        viewModel.sendVerificationCode(phone)
    }

    /**
     * 验证获取验证码输入
     */
    private fun validateGetCode(phone: String): Boolean {
        // The empty case is tested first so that it gets its own prompt before the RegexUtils
        // format check runs.
        if (phone.isEmpty()) {
            CenterToast.show(context, getString(R.string.please_input_phone), Toast.LENGTH_SHORT)
            return false
        }

        if (!RegexUtils.isValidPhone(phone)) {
            CenterToast.show(context, getString(R.string.please_input_correct_phone), Toast.LENGTH_SHORT)
            return false
        }

        return true
    }

    /**
     * 开始倒计时
     */
    private fun startCountDown() {
        countDownTimer?.cancel()
        // The timer runs 90,000 ms and ticks every 1,000 ms, and the seconds shown are truncated,
        // so 89,400 ms left displays "89s". Each tick keeps the button disabled and greyed, and
        // onFinish restores its label, enabled state and primary colour.
        countDownTimer = object : android.os.CountDownTimer(90000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (millisUntilFinished / 1000).toInt()
                binding.tvGetCode.text = "${seconds}s"
                binding.tvGetCode.isEnabled = false
                binding.tvGetCode.setTextColor(resources.getColor(R.color.text_placeholder, null))
            }

            override fun onFinish() {
                binding.tvGetCode.text = getString(R.string.get_code)
                binding.tvGetCode.isEnabled = true
                binding.tvGetCode.setTextColor(resources.getColor(R.color.primary, null))
            }
        }.start()
    }

    /**
     * 更新获取验证码按钮状态
     */
    private fun updateGetCodeButtonState() {
        val isCountingDown = viewModel.isCountingDown.value ?: false
        binding.tvGetCode.isEnabled = !isCountingDown
    }

    /**
     * 提交重置密码
     */
    private fun handleSubmit() {
        // Input is read from the ViewModel, which the text watchers keep equal to the fields.
        val phone = viewModel.phone.value ?: ""
        val code = viewModel.code.value ?: ""
        
        // 验证输入
        if (!validateSubmit(phone, code)) {
            return
        }
        
        // 验证验证码
        viewModel.verifyCode(phone, code)
    }

    /**
     * 验证提交输入
     */
    private fun validateSubmit(phone: String, code: String): Boolean {
        if (phone.isEmpty()) {
            CenterToast.show(context, getString(R.string.please_input_phone), Toast.LENGTH_SHORT)
            return false
        }

        if (!RegexUtils.isValidPhone(phone)) {
            CenterToast.show(context, getString(R.string.please_input_correct_phone), Toast.LENGTH_SHORT)
            return false
        }

        // Any code shorter than six characters is rejected, for example "12345", while a code of
        // six or more characters passes this check.
        if (code.isEmpty() || code.length < 6) {
            CenterToast.show(context, getString(R.string.please_input_6_digit_code), Toast.LENGTH_SHORT)
            return false
        }

        return true
    }

    /**
     * 更新提交按钮状态
     */
    private fun updateSubmitButtonState(isLoading: Boolean) {
        // The submit button's loading state follows the loading LiveData while verifyCode runs.
        binding.btnSubmit.isLoading = isLoading
    }

    /**
     * 处理验证验证码成功
     */
    private fun handleVerifySuccess(userData: com.obnotec.zliot.data.model.UserData) {
        // Fragment 未添加或已分离时不执行跳转
        if (!isAdded || isDetached) {
            return
        }

        navigateToResetPassword(userData.id)
    }

    /**
     * 显示收不到验证码提示
     */
    private fun showNoCodeTips() {
        val dialog = com.obnotec.zliot.ui.dialog.SmsTipsDialog.newInstance()
        dialog.show(childFragmentManager, "sms_tips_dialog")
    }

    /**
     * 跳转到重置密码页面
     */
    private fun navigateToResetPassword(userId: String) {
        // 检查 Fragment 状态，确保在正确的时机进行跳转
        if (!isAdded || isDetached) {
            return
        }
        
        // Phone and code are captured now, so the bundle carries the values that were just
        // verified.
        val phone = viewModel.phone.value
        val code = viewModel.code.value
        
        // 使用 post 延迟执行跳转
        view?.post {
            // 再次检查 Fragment 状态
            if (isAdded && !isDetached) {
                val detailFragment = ResetPasswordFragment().apply {
                    arguments = Bundle().apply {
                        putString("phone", phone)
                        putString("code", code)
                        // ResetPasswordFragment receives the phone, the code and the user id from
                        // verifySuccess under these three keys.
                        putString("userId", userId)
                    }
                }
                // 替换Fragment，并添加到返回栈
                FragmentHelper.replaceFragmentSlideHorizontal(
                    requireActivity(),
                    fragment = detailFragment,
                    addToStack = true,
                    tag = "reset_password_fragment"
                )
            }
        }
    }

}
