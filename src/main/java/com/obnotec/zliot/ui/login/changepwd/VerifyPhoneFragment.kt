/*
 * Drives the phone-verification step of a password change: the user enters a phone number,
 * requests an SMS code, types the code and submits it. Both text fields feed a fragment-scoped
 * ViewModel that holds the input, sends the code and checks it. The fragment reacts to the
 * ViewModel's LiveData by starting a 90-second resend countdown or by opening
 * ChangePasswordFragment. Page-enter and page-leave tracking events are paired through
 * pageShowTime.
 */
package com.obnotec.zliot.ui.login.changepwd

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.databinding.FragmentVerifyPhoneBinding
import com.obnotec.zliot.ui.dialog.SmsTipsDialog
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.FragmentHelper
import com.obnotec.zliot.utils.RegexUtils
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 验证短信验证码Fragment
 */
class VerifyPhoneFragment : BaseFragment<FragmentVerifyPhoneBinding, VerifyPhoneViewModel>() {
    
    override val viewModel: VerifyPhoneViewModel by viewModels()
    /**
     * Owned by this fragment; it is replaced on each successful send and cancelled in
     * onDestroyView so ticks stop writing to the button.
     */
    private var countDownTimer: CountDownTimer? = null
    
    // 页面跟踪相关变量
    private var pageShowTime: Long = 0
    
    companion object {
        fun newInstance(): VerifyPhoneFragment {
            return VerifyPhoneFragment()
        }
    }
    
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentVerifyPhoneBinding {
        return FragmentVerifyPhoneBinding.inflate(inflater, container, false)
    }
    
    private fun setupStatusBar() {
    }
    
    override fun initView() {
        setupStatusBar()
        setupViews()
    }

    override fun initData() {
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
        // 页面曝光埋点
        trackPageShow()
    }

    override fun onPause() {
        super.onPause()
        // 页面停留时长埋点
        trackPageHide()
    }
    
    override fun onDestroyView() {
        // 页面隐藏埋点（在销毁前调用，确保能获取到时间）
        if (pageShowTime > 0) {
            // trackPageHide already checks pageShowTime, and onPause normally clears it first, so
            // this sends an event only if the visit is still open here.
            trackPageHide()
        }
        super.onDestroyView()
        countDownTimer?.cancel()
        countDownTimer = null
    }
    
    /**
     * 页面曝光埋点
     */
    private fun trackPageShow() {
        TrackingUtil.trackPageEnter(
            1061060121133L,
            "102002"
        )
    }
    
    /**
     * 页面停留时长埋点
     */
    private fun trackPageHide() {
        if (pageShowTime > 0) {
            // Whole seconds, truncated by integer division: a 2,500 ms visit reports 2.
            val stayTime = (System.currentTimeMillis() - pageShowTime) / 1000
            TrackingUtil.trackPageLeave(
                1061060121134L,
                stayTime, // 页面停留时长（秒）
                "102002"
            )
            // Resetting closes the visit, so the later onDestroyView call cannot send a second
            // leave event for it.
            pageShowTime = 0
        }
    }
    
    private fun setupViews() {
        // 初始化输入框
        binding.etPhone.setText(viewModel.phone.value)
        binding.etCode.setText(viewModel.code.value)
        
        // 更新按钮状态
        updateGetCodeButtonState()
    }
    
    private fun observeViewModel() {
        // 加载状态
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            updateSubmitButtonState(loading)
        }
        
        // 发送验证码成功，开始倒计时
        viewModel.sendCodeSuccess.observe(viewLifecycleOwner) { success ->
            if (success) {
                // Consumed, so a recreated view does not replay it.
                viewModel.sendCodeSuccess.value = false
                startCountDown()
                CenterToast.show(context, getString(R.string.send_success), Toast.LENGTH_SHORT)
            }
        }
        
        // 验证成功，跳转到设置密码页面
        viewModel.verifySuccess.observe(viewLifecycleOwner) { loginData ->
            loginData ?: return@observe
            // The null written here reaches the observer again and is dropped by the early return
            // above, so a recreated view does not navigate twice.
            viewModel.verifySuccess.value = null
            handleVerifySuccess(loginData)
        }
        
        // 错误信息
        viewModel.error.observe(viewLifecycleOwner) { error ->
            CenterToast.show(context, error, Toast.LENGTH_SHORT)
        }
    }
    
    private fun setupListeners() {
        // 返回按钮
        binding.titleBar.setOnLeftClickListener {
            handleBack()
        }
        
        // 手机号输入监听
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke is pushed to the ViewModel, which is what handleGetCode and
                // handleSubmit read, not the EditText; a null sequence is stored as "".
                viewModel.phone.value = s?.toString() ?: ""
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        
        // 验证码输入监听
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.code.value = s?.toString() ?: ""
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        
        // 获取验证码按钮
        binding.tvGetCode.setOnClickListener {
            handleGetCode()
        }
        
        // 提交按钮
        binding.btnSubmit.setOnClickListener {
            handleSubmit()
        }
        
        // 收不到短信验证码
        binding.tvNoCode.setOnClickListener {
            showNoCodeTips()
        }
    }
    
    private fun handleBack() {
        // Finishes the whole activity instead of popping this fragment off the back stack.
        requireActivity().finish()
    }
    
    private fun handleGetCode() {
        // Only validates and requests; the countdown starts later, when sendCodeSuccess turns
        // true.
        val phone = viewModel.phone.value ?: ""
        
        // 验证手机号
        if (!validateGetCode(phone)) {
            return
        }
        
        // 发送验证码
        viewModel.sendVerificationCode(phone)
    }
    
    private fun validateGetCode(phone: String): Boolean {
        // The empty check runs first so an empty field gets its own message instead of the
        // wrong-format one.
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
    
    private fun startCountDown() {
        // Cancelling any running timer keeps two timers from writing alternate values to the same
        // button.
        countDownTimer?.cancel()
        // Counts down from 90,000 ms with 1,000 ms ticks; the label uses truncated seconds, so
        // 89,400 ms left shows "89s".
        countDownTimer = object : CountDownTimer(90000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (millisUntilFinished / 1000).toInt()
                binding.tvGetCode.text = "${seconds}s"
                // Disabled on every tick and enabled again only in onFinish, so no new request can
                // be sent until the timer ends.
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
    
    private fun updateGetCodeButtonState() {
        // Read once when the views are set up and never observed; startCountDown does not change
        // this value.
        val isCountingDown = viewModel.isCountingDown.value ?: false
        binding.tvGetCode.isEnabled = !isCountingDown
    }
    
    private fun handleSubmit() {
        val phone = viewModel.phone.value ?: ""
        val code = viewModel.code.value ?: ""
        
        // 验证输入
        if (!validateSubmit(phone, code)) {
            return
        }
        
        // 验证验证码
        viewModel.verifyCode(phone, code)
    }
    
    private fun validateSubmit(phone: String, code: String): Boolean {
        if (phone.isEmpty()) {
            CenterToast.show(context, getString(R.string.please_input_phone), Toast.LENGTH_SHORT)
            return false
        }
        if (!RegexUtils.isValidPhone(phone)) {
            CenterToast.show(context, getString(R.string.please_input_correct_phone), Toast.LENGTH_SHORT)
            return false
        }
        // Only the length is checked: "12345" is rejected, while any text of six or more
        // characters passes, digits or not.
        if (code.isEmpty() || code.length < 6) {
            CenterToast.show(context, getString(R.string.please_input_6_digit_code), Toast.LENGTH_SHORT)
            return false
        }
        return true
    }
    
    private fun updateSubmitButtonState(loading: Boolean) {
        // Covers both sending and verifying, because a single loading LiveData drives it.
        binding.btnSubmit.isLoading = loading
    }
    
    private fun handleVerifySuccess(loginData: UserData) {
        // 检查Fragment是否仍然附加到Activity
        if (!isAdded || isDetached) {
            return
        }
        
        navigateToChangePassword(loginData.id)
    }
    
    private fun showNoCodeTips() {
        val dialog = SmsTipsDialog.newInstance()
        // Shown with childFragmentManager, so the dialog belongs to this fragment rather than to
        // the activity.
        dialog.show(childFragmentManager, "sms_tips_dialog")
    }
    
    private fun navigateToChangePassword(userId: String) {
        // 检查Fragment是否仍然附加到Activity
        if (!isAdded || isDetached) {
            // Checked again because this method is reached only through handleVerifySuccess but
            // reads the activity.
            return
        }
        
        // Phone and code come from the ViewModel when navigation happens, not from the response;
        // only the id is taken from loginData.
        val phone = viewModel.phone.value
        val code = viewModel.code.value
        val fragment = ChangePasswordFragment().apply {
            arguments = Bundle().apply {
                // The receiving fragment must read the same "phone", "code" and "userId" keys; a
                // missing value is stored as null.
                putString("phone", phone)
                putString("code", code)
                putString("userId", userId)
            }
        }
        // Because of addToStack = true, going back from the password page returns here with the
        // ViewModel input intact.
        FragmentHelper.replaceFragmentSlideHorizontal(
            requireActivity(),
            fragment = fragment,
            addToStack = true,
            tag = "change_password_fragment"
        )
    }
    
}
