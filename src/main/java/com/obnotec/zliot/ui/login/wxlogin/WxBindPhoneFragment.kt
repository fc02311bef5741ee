/*
 * Lets a user who signed in through WeChat link a phone number by collecting the phone and an SMS
 * code, checking them locally and handing them to WxBindPhoneViewModel. Text watchers mirror every
 * edit into the view model's phone and code LiveData. The two buttons read those values back,
 * validate them, and call sendVerificationCode or bindPhone. Observers then react to the results:
 * they start a 90-second resend countdown, toggle the submit button's loading state, show errors,
 * and on bind success save the user and route to the device home or to profile setup. The time the
 * page is visible is measured from onResume until onPause or onDestroyView.
 */
package com.obnotec.zliot.ui.login.wxlogin

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.databinding.FragmentWxBindPhoneBinding
import com.obnotec.zliot.ui.dialog.SmsTipsDialog
import com.obnotec.zliot.ui.login.userinfo.SetUserInfoActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.RegexUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.google.gson.Gson

/**
 * 微信绑定手机号Fragment
 * 用于微信登录后绑定手机号码
 */
class WxBindPhoneFragment : BaseFragment<FragmentWxBindPhoneBinding, WxBindPhoneViewModel>() {

    /**
     * Scoped to this fragment through viewModels(), so the phone and code values it holds outlive
     * a recreated view.
     */
    override val viewModel: WxBindPhoneViewModel by viewModels()

    /**
     * At most one countdown runs at a time: startCountDown cancels any previous timer, and
     * onDestroyView cancels the current one.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentWxBindPhoneBinding {
        return FragmentWxBindPhoneBinding.inflate(inflater, container, false)
    }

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

    /**
     * Only logs the WeChat identifiers read from TokenManager. A null value prints as "(null)" and
     * each value also gets a blank flag, so a missing value and an empty one can be told apart in
     * the log.
     */
    override fun initData() {
        val openid = TokenManager.openid
        val requestId = TokenManager.requestId
        val unionid = TokenManager.unionid
        LogUtils.d(WX_BIND_LOG, "绑定页进入: SP中 openid=${openid ?: "(null)"} (blank=${openid.isNullOrBlank()}), requestId=${requestId ?: "(null)"} (blank=${requestId.isNullOrBlank()}), unionid=${unionid ?: "(null)"}")
    }

    /**
     * Start time in milliseconds of the current visible period; 0 means no period is open.
     */
    private var pageShowTime: Long = 0

    override fun onResume() {
        super.onResume()
        pageShowTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // 用户离开页面，计算停留时长
        trackPageHide()
    }

    override fun onDestroyView() {
        // 兜底：onPause未处理时在这里计算停留时长
        if (pageShowTime > 0) {
            trackPageHide()
        }
        super.onDestroyView()
        // Cancelled here so the timer's onTick and onFinish stop writing to views that no longer
        // exist.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * 计算页面停留时长并重置起始时间
     */
    private fun trackPageHide() {
        if (pageShowTime > 0) {
            // Integer division drops the remainder: resumed at 10,000 ms and hidden at 13,700 ms
            // gives 3 seconds.
            val stayDurationSeconds = (System.currentTimeMillis() - pageShowTime) / 1000
            pageShowTime = 0 // 重置，避免重复计算
        }
    }

    private fun setupViews() {
        // 设置初始值
        binding.etPhone.setText(viewModel.phone.value)
        binding.etCode.setText(viewModel.code.value)
        // Reads the countdown flag once at setup; the running countdown's state is handled by
        // startCountDown.
        updateGetCodeButtonState()
    }

    private fun observeViewModel() {
        // 观察加载状态
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            updateSubmitButtonState(loading)
        }

        // 观察发送验证码成功
        viewModel.sendCodeSuccess.observe(viewLifecycleOwner) { success ->
            if (success) {
                // Consumed, so a recreated view does not replay it.
                viewModel.sendCodeSuccess.value = false
                // The countdown starts only when the flag is true; the reset above re-emits false,
                // and this if ignores it.
                startCountDown()
                // 显示居中Toast提示验证码发送成功
                CenterToast.show(context, getString(R.string.send_success), Toast.LENGTH_SHORT)
            }
        }

        // 观察绑定成功
        viewModel.bindSuccess.observe(viewLifecycleOwner) { userData ->
            handleBindSuccess(userData)
        }

        // 监听错误
        viewModel.error.observe(viewLifecycleOwner) { error ->
            CenterToast.show(context, error, Toast.LENGTH_SHORT)
        }

        // 监听注册成功，上报点击事件
        viewModel.registerSuccess.observe(viewLifecycleOwner) { isRegisterSuccess ->
            if (isRegisterSuccess) {
                // The click event is reported only for a true value.
                TrackingUtil.trackClick(1021020012011L)
            }
        }
    }

    private fun setupListeners() {
        // 设置标题栏返回事件
        binding.titleBar.apply {
            showBackButton(true)
            setOnLeftClickListener {
                // Finishes the whole hosting activity, not just this fragment.
                requireActivity().finish()
            }
        }

        // 输入框监听，同步到ViewModel
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null CharSequence is stored as "", so later reads never have to handle null
                // text.
                viewModel.phone.value = s?.toString() ?: ""
            }

            override fun afterTextChanged(s: Editable?) {}
        })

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

        // 没收到验证码提示
        binding.tvNoCode.setOnClickListener {
            showNoCodeTips()
        }
    }

    /**
     * 处理获取验证码
     */
    private fun handleGetCode() {
        // A null LiveData value is treated as an empty string, which the empty-phone check then
        // rejects.
        val phone = viewModel.phone.value ?: ""
        
        // 基础校验
        if (!validateGetCode(phone)) {
            return
        }
        
        // 上报点击事件
        TrackingUtil.trackClick(1021020012009L)
        
        viewModel.sendVerificationCode(phone)
    }

    /**
     * 验证获取验证码参数
     */
    private fun validateGetCode(phone: String): Boolean {
        // Emptiness is checked before the regex so that an empty field gets its own "please input
        // phone" message.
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
        // 90,000 ms in total, with a tick every 1,000 ms.
        countDownTimer = object : CountDownTimer(90_000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Truncates to whole seconds, so 89,400 ms remaining shows "89s".
                val seconds = (millisUntilFinished / 1000).toInt()
                binding.tvGetCode.text = "${seconds}s"
                // 倒计时期间置灰
                binding.tvGetCode.isEnabled = false
                binding.tvGetCode.setTextColor(
                    resources.getColor(R.color.text_placeholder, null)
                )
            }

            override fun onFinish() {
                // Restores the original label and the primary colour once the 90 seconds have
                // passed.
                binding.tvGetCode.text = getString(R.string.get_code)
                // 倒计时结束重新启用
                binding.tvGetCode.isEnabled = true
                binding.tvGetCode.setTextColor(
                    resources.getColor(R.color.primary, null)
                )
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
     * 处理提交
     */
    private fun handleSubmit() {
        val phone = viewModel.phone.value ?: ""
        val code = viewModel.code.value ?: ""
        
        // 基础校验
        if (!validateSubmit(phone, code)) {
            return
        }
        
        // 上报点击事件
        TrackingUtil.trackClick(1021020012008L)
        
        viewModel.bindPhone(phone, code)
    }

    /**
     * 验证提交参数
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
        // Only a minimum length is enforced: "12345" is rejected, while "1234567" passes. The
        // characters are not checked to be digits.
        if (code.isEmpty() || code.length < 6) {
            CenterToast.show(context, getString(R.string.please_input_6_digit_code), Toast.LENGTH_SHORT)
            return false
        }
        return true
    }

    /**
     * 更新提交按钮状态
     */
    private fun updateSubmitButtonState(loading: Boolean) {
        // The loading flag drives the button's own loading state while bindPhone runs.
        binding.btnSubmit.isLoading = loading
    }

    /**
     * 处理绑定成功
     * 根据hasCollect判断：
     * - hasCollect == 1：直接进入设备首页
     * - 其他（包括null）：跳转完善资料页
     */
    private fun handleBindSuccess(userData: UserData) {
        // Bails out if the result arrives after the fragment has left its activity, because the
        // navigation below calls requireContext and requireActivity. The user info is saved before
        // navigating so the next screen can read it from TokenManager.
        if (!isAdded || isDetached) return

        // 保存用户信息
        TokenManager.setUserInfo(userData)

        // The phone is passed through maskPhone, and only whether a token exists is logged, not
        // the token itself.
        LogUtils.d(WX_BIND_LOG, "bindPhone 成功: userId=${userData.id}, phone=${maskPhone(userData.phone)}, loginOpenid=${userData.loginOpenid ?: "(null)"}, hasCollect=${userData.hasCollect}, tokenPresent=${!userData.token.isNullOrBlank()}")

        LogUtils.d(TAG, "[跳转判断] 微信绑定手机成功: hasCollect=${userData.hasCollect}")

        // Only hasCollect exactly equal to 1 counts as complete; 0, any other number, or null all
        // lead to profile setup.
        if (userData.hasCollect != null && userData.hasCollect == 1) {
            // 直接进入设备首页
            LogUtils.d(TAG, "[跳转判断] hasCollect=1 → 跳转设备首页")
            navigateToDeviceHome()
        } else {
            // hasCollect不为1（包括null），跳转完善资料页
            LogUtils.d(TAG, "[跳转判断] hasCollect!=1 → 跳转完善资料页 (newUser)")
            val gson = Gson()
            // The whole UserData is serialized to JSON and passed to SetUserInfoActivity together
            // with the "newUser" type.
            val userDataJson = gson.toJson(userData)
            navigateToSetUserInfo("newUser", userDataJson)
        }
    }

    /**
     * 显示没收到验证码提示
     */
    private fun showNoCodeTips() {
        // Shown on childFragmentManager under the tag "sms_tips_dialog", so the dialog is tied to
        // this fragment's lifecycle.
        SmsTipsDialog.newInstance()
            .show(childFragmentManager, "sms_tips_dialog")
    }

    /**
     * 跳转到设备首页
     * 绑定手机号后hasCollect == 1时调用
     */
    private fun navigateToDeviceHome() {
        if (isAdded && !isDetached) {
            LogUtils.d(TAG, "[跳转执行] → 打开 MainActivity (设备首页)")
            val intent = Intent(requireContext(), MainActivity::class.java).apply {
                putExtra("is_logged_in", true)
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instance instead of
                // stacking a new one on top of it.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            startActivity(intent)
            // finishAffinity closes the login activities in this task, so pressing back from the
            // home screen cannot return to the bind page.
            requireActivity().finishAffinity()
        }
    }

    /**
     * 跳转到完善资料页面
     */
    private fun navigateToSetUserInfo(type: String? = null, userDataJson: String? = null) {
        if (isAdded && !isDetached) {
            LogUtils.d(TAG, "[跳转执行] → 启动 SetUserInfoActivity (完善资料), type=$type")
            val intent = SetUserInfoActivity.createIntent(requireContext(), type, userDataJson)
            // Same flags and task cleanup as navigateToDeviceHome, but the activity is launched
            // through startActivityWithSlide.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivityWithSlide(intent)
            requireActivity().finishAffinity()
        }
    }

    /** 手机号脱敏，避免日志输出完整手机号 */
    private fun maskPhone(phone: String?): String {
        // Values that are null, blank or shorter than 7 characters are returned unmasked, and null
        // becomes "". Otherwise the first 3 and last 4 characters are kept: "12345678901" becomes
        // "123****8901".
        if (phone.isNullOrBlank() || phone.length < 7) return phone ?: ""
        return phone.take(3) + "****" + phone.takeLast(4)
    }

    private fun setupStatusBar() {}

    companion object {
        private const val TAG = "WxBindPhoneFragment"
        private const val WX_BIND_LOG = "WxLoginBind"

        /**
         * Creates the fragment with no arguments; all of its input comes from TokenManager and the
         * view model.
         */
        fun newInstance(): WxBindPhoneFragment {
            return WxBindPhoneFragment()
        }
    }
}
