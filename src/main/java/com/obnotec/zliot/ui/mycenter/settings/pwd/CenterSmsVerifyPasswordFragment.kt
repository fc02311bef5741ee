/*
 * Drives the first step of resetting a password by phone: the user's phone number and SMS code are
 * copied into the view model on every keystroke and checked here before the view model is asked to
 * send or verify a code. Results come back through observed LiveData. A successful send starts a
 * 90-second resend countdown on the get-code button. A verify result carries a userId that opens
 * the set-password fragment, and errors appear as toasts. Page enter and leave tracking share
 * pageShowTime across onResume, onPause and onDestroyView.
 */
package com.obnotec.zliot.ui.mycenter.settings.pwd

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.databinding.FragmentCenterSmsVerifyPasswordBinding
import com.obnotec.zliot.ui.dialog.SmsTipsDialog
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.FragmentHelper
import com.obnotec.zliot.utils.RegexUtils
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 手机号重置登录密码 — 第一步：输入手机号和验证码
 */
class CenterSmsVerifyPasswordFragment :
    BaseFragment<FragmentCenterSmsVerifyPasswordBinding, CenterSmsVerifyPasswordViewModel>() {

    override val viewModel: CenterSmsVerifyPasswordViewModel by viewModels()

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentCenterSmsVerifyPasswordBinding.inflate(inflater, container, false)

    private var countDownTimer: CountDownTimer? = null
    /**
     * Zero means no visit is being timed. trackPageLeave reports only while this is positive and
     * then resets it, so onPause followed by onDestroyView reports a visit once.
     */
    private var pageShowTime: Long = 0

    override fun initView() {
        binding.tvAppVersion.text = "V3.3.4"
    }

    override fun initObserver() {
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            binding.btnSubmit.isLoading = isLoading
        }
        // A false value leaves the button and countdown unchanged.
        // A value already held when observing is a replay of an earlier send, not a new one.
        var skipStoredSend = viewModel.sendCodeSuccess.value != null
        // LiveData delivers its current value to a new observer right away, so the flag swallows
        // exactly that first delivery. If the value was null, the flag starts false and the first
        // real send result is handled.
        viewModel.sendCodeSuccess.observe(viewLifecycleOwner) { success ->
            if (skipStoredSend) {
                skipStoredSend = false
                return@observe
            }
            if (success) {
                startCountDown()
                CenterToast.show(context, getString(R.string.send_success), 0)
            }
        }
        // A userId already held when observing belongs to an earlier verification.
        var skipStoredVerify = viewModel.verifySuccess.value != null
        viewModel.verifySuccess.observe(viewLifecycleOwner) { userId ->
            if (skipStoredVerify) {
                skipStoredVerify = false
                return@observe
            }
            // userId may be null and is passed on unchanged to the next fragment.
            navigateToSetPassword(userId)
        }
        viewModel.error.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) CenterToast.show(context, msg, 0)
        }
    }

    override fun initEvent() {
        binding.titleBar.setOnLeftClickListener { handleBack() }
        binding.tvGetCode.setOnClickListener { handleGetCode() }
        binding.btnSubmit.setOnClickListener { handleSubmit() }
        binding.tvNoCode.setOnClickListener { showNoCodeTips() }
        binding.etPhone.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null text becomes an empty string, so the view model's phone never goes null
                // once the user has typed.
                viewModel.phone.value = s?.toString() ?: ""
            }
            override fun afterTextChanged(s: android.text.Editable?) {}
        })
        binding.etCode.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.code.value = s?.toString() ?: ""
            }
            override fun afterTextChanged(s: android.text.Editable?) {}
        })
    }

    override fun onResume() {
        super.onResume()
        pageShowTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1061060121133, "102002")
    }

    override fun onPause() {
        super.onPause()
        trackPageLeave()
    }

    override fun onDestroyView() {
        // After a normal onPause this call returns at the guard. It only reports if the view is
        // destroyed while a visit is still being timed.
        trackPageLeave()
        // The timer is cancelled before the reference is dropped, so no later tick or finish
        // callback writes to the destroyed view's binding.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    private fun trackPageLeave() {
        if (pageShowTime <= 0) return
        // The duration is truncated to whole seconds, so 12,900 ms reports 12.
        val duration = (System.currentTimeMillis() - pageShowTime) / 1000
        TrackingUtil.trackPageLeave(1061060121134, duration, "102002")
        pageShowTime = 0
    }

    private fun handleBack() {
        TrackingUtil.trackClick(1021020012010)
        requireActivity().finish()
    }

    private fun handleGetCode() {
        val phone = viewModel.phone.value ?: ""
        // An invalid number stops here, before the click is tracked or any request is made.
        if (!RegexUtils.isValidPhone(phone)) {
            CenterToast.show(context, getString(R.string.please_input_correct_phone), 0)
            return
        }
        TrackingUtil.trackClick(1021020012009)
        viewModel.sendVerificationCode(phone)
    }

    private fun handleSubmit() {
        val phone = viewModel.phone.value ?: ""
        val code = viewModel.code.value ?: ""
        if (!RegexUtils.isValidPhone(phone)) {
            CenterToast.show(context, getString(R.string.please_input_correct_phone), 0)
            return
        }
        // Only the length is checked, so any text of six or more characters, digits or not, is
        // sent for verification.
        if (code.length < 6) {
            CenterToast.show(context, getString(R.string.please_input_6_digit_code), 0)
            return
        }
        viewModel.verifyCode(phone, code)
    }

    private fun startCountDown() {
        // Any running countdown is cancelled first, so two timers never fight over the button text
        // when codes are resent.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(90000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The remaining time is truncated, so 89,400 ms left shows "89s".
                val seconds = (millisUntilFinished / 1000).toInt()
                binding.tvGetCode.text = "${seconds}s"
                // Disabling the button on every tick keeps it locked for the whole countdown. Only
                // onFinish re-enables it and restores the primary colour.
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

    private fun showNoCodeTips() {
        SmsTipsDialog.newInstance()
            .show(childFragmentManager, "center_sms_tips")
    }

    private fun navigateToSetPassword(userId: String?) {
        // 仅在 Fragment 已附加到 Activity 时跳转
        if (!isAdded) return
        // Phone and code are read from the view model at navigation time. Adding to the back stack
        // lets the user return to this screen.
        FragmentHelper.replaceFragmentSlideHorizontal(
            requireActivity(),
            fragment = CenterSmsSetPasswordFragment.newInstance(
                phone = viewModel.phone.value,
                code = viewModel.code.value,
                userId = userId
            ),
            addToStack = true,
            tag = "center_sms_verify"
        )
    }

    companion object {
        fun newInstance() = CenterSmsVerifyPasswordFragment()
    }
}
