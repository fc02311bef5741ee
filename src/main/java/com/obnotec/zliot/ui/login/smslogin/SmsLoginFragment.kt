/*
 * Runs the SMS-code login screen. Typed phone and code go into the view model, are validated here,
 * and are then sent to the view model to request or verify a code. Results come back through
 * callbacks that only touch views while the fragment still has one. A countdown locks the get-code
 * button, and its remaining time is read from the view model, so a recreated view resumes the same
 * countdown. If the agreement is unchecked, the requested action is kept in pendingAction, a
 * privacy dialog opens, and agreeing replays that action. After a successful check, the user data
 * picks the set-password screen, the profile screen or MainActivity.
 */
package com.obnotec.zliot.ui.login.smslogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.IconFontHelper
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.databinding.FragmentSmsLoginBinding
import com.obnotec.zliot.ui.common.PrivacyListNavigator
import com.obnotec.zliot.ui.dialog.PrivacyDialog
import com.obnotec.zliot.ui.dialog.SmsTipsDialog
import com.obnotec.zliot.ui.login.userinfo.SetUserInfoActivity
import com.obnotec.zliot.ui.webview.WebViewFragment
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.FragmentHelper
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.RegexUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.google.gson.Gson

/**
 * 短信登录Fragment
 */
class SmsLoginFragment : BaseFragment<FragmentSmsLoginBinding, SmsLoginViewModel>() {

    /** 验证码倒计时器 */
    private var countDownTimer: android.os.CountDownTimer? = null

    /**
     * Action that was blocked because the agreement was not accepted. showPrivacyDialog sets it,
     * executePendingAction runs it and clears it, and declining the dialog just clears it.
     */
    private var pendingAction: PendingAction? = null

    /** 页面进入时间戳 */
    private var pageShowTime: Long = 0

    /**
     * Obtained through viewModels(), so phone, code, agreement, submission flag and countdown
     * outlive the view; setupViews copies them back into the widgets.
     */
    override val viewModel: SmsLoginViewModel by viewModels()

    private enum class PendingAction {
        GET_CODE,
        SUBMIT
    }
    companion object {
        private const val TAG = "SmsLoginFragment"
        private const val PRIVACY_DIALOG_TAG = "privacy_dialog"
        fun newInstance(): SmsLoginFragment {
            return SmsLoginFragment()
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSmsLoginBinding {
        return FragmentSmsLoginBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        setupStatusBar()
        setupViews()
    }

    override fun initEvent() {
        setupListeners()
    }

    override fun initData() {
        updateVersion()
    }

    override fun initObserver() {
    }

    override fun onResume() {
        super.onResume()
        // A nonzero pageShowTime marks the page as visible. trackPageHide uses it as the start of
        // the stay and resets it to 0, so a leave event is sent once per visit.
        pageShowTime = System.currentTimeMillis()
        // 页面进入埋点
        trackPageShow()
    }

    override fun onPause() {
        super.onPause()
        // 页面离开埋点
        trackPageHide()
    }

    override fun onDestroyView() {
        // 页面销毁埋点
        TrackingUtil.trackClick(1021020012013L)
        // 页面离开埋点（如果 onPause 没触发过）
        if (pageShowTime > 0) {
            trackPageHide()
        }
        // The timer's callbacks write to binding and resources, so it has to stop before the view
        // is torn down.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    // ==================== 埋点 ====================

    private fun trackPageShow() {
        TrackingUtil.trackPageEnter(1021020021003L, "102002")
    }

    private fun trackPageHide() {
        if (pageShowTime > 0) {
            // Whole seconds, truncated: shown at 10_000 ms and left at 14_700 ms gives 4.
            val duration = (System.currentTimeMillis() - pageShowTime) / 1000
            TrackingUtil.trackPageLeave(1021020021004L, duration, "102002")
            // Resetting here turns the later call from onDestroyView into a no-op when onPause
            // already reported the leave.
            pageShowTime = 0
        }
    }

    // ==================== 视图设置 ====================

    private fun setupViews() {
        // 恢复输入框内容
        binding.etPhone.setText(viewModel.phone)
        binding.etCode.setText(viewModel.code)
        // Redraws the agreement box from the view model flag, since the views are new while the
        // flag persisted.
        updateCheckboxState()
        // Continues an unfinished countdown instead of always showing an enabled get-code button.
        restoreGetCodeCountdownUi()
        // Keeps the spinner on if a verification is still running while the view is recreated.
        binding.btnSubmit.isLoading = viewModel.isSubmitting
    }

    /**
     * View model callbacks may arrive after the view is gone. The block is skipped then, so it
     * never writes to views that no longer exist.
     */
    private fun runOnUiIfActive(block: () -> Unit) {
        if (!isAdded || view == null) return
        block()
    }

    /** 初始化点击事件 */
    private fun setupListeners() {
        // 标题栏返回按钮
        binding.titlebar.showBackButton(true)
        binding.titlebar.setOnLeftClickListener {
            requireActivity().finish()
        }

        // 手机号输入
        binding.etPhone.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit is mirrored into the view model, which both validation and
                // restoration read; a null text is stored as an empty string.
                viewModel.phone = s?.toString() ?: ""
            }
            override fun afterTextChanged(s: android.text.Editable?) {}
        })

        // 验证码输入
        binding.etCode.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.code = s?.toString() ?: ""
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

        // 没收到验证码提示
        binding.tvNoCode.setOnClickListener {
            showNoCodeTips()
        }

        // 密码登录链接
        binding.tvPasswordLogin.setOnClickListener {
            // The password-login link does not open a new screen; it finishes the host activity
            // through handleBack.
            handleBack()
        }

        // 协议勾选框
        binding.agreementContainer.setOnClickListener {
            toggleAgreement()
        }

        // 用户协议
        binding.tvProtocol.setOnClickListener {
            goToProtocol()
        }

        // 隐私政策
        binding.tvPolicy.setOnClickListener {
            goToPolicy()
        }
    }

    private fun updateVersion() {
        binding.tvVersion.text = "V3.3.4"
    }

    // ==================== 返回 ====================

    private fun handleBack() {
        // The tracking call is made only while a context is attached; finishing the activity
        // happens regardless.
        if (context != null) {
            TrackingUtil.trackClick(1021020012010L)
        }
        requireActivity().finish()
    }

    // ==================== 获取验证码 ====================

    /**
     * 获取验证码：
     * 手机号空 → Toast("please_input_phone")
     * 手机号无效 → Toast("please_input_correct_phone")
     * 未同意协议 → 显示隐私弹窗
     * 通过后 → 发送验证码，成功后进入倒计时
     */
    private fun handleGetCode() {
        // Read from the view model, which the text watcher keeps in step with the field.
        val phone = viewModel.phone
        
        // 验证手机号
        if (!validateGetCode(phone, viewModel.isAgreed)) {
            return
        }

        // 获取验证码按钮埋点
        if (context != null) {
            TrackingUtil.trackClick(1021020012009L)
        }

        // 发送验证码
        viewModel.sendVerificationCode(phone, {
            runOnUiIfActive {
                // The duration comes from the view model rather than the 90 s default, so the
                // button and the stored countdown agree.
                startCountDown(viewModel.getCodeCountdownRemainingMs())
                CenterToast.show(context, getString(R.string.send_success), Toast.LENGTH_SHORT)
            }
        }, { msg ->
            runOnUiIfActive {
                CenterToast.show(context, msg, Toast.LENGTH_SHORT)
            }
        })
    }

    /**
     * Checks run in a fixed order: empty, phone pattern, agreement. The first failure shows a
     * toast or the dialog and stops. An empty phone only gives the please_input_phone toast, even
     * when the agreement is also unchecked.
     */
    private fun validateGetCode(phone: String, isAgreed: Boolean): Boolean {
        if (phone.isEmpty()) {
            CenterToast.show(context, getString(R.string.please_input_phone), Toast.LENGTH_SHORT)
            return false
        }
        if (!RegexUtils.isValidPhone(phone)) {
            CenterToast.show(context, getString(R.string.please_input_correct_phone), Toast.LENGTH_SHORT)
            return false
        }
        if (!isAgreed) {
            showPrivacyDialog(PendingAction.GET_CODE)
            return false
        }
        return true
    }

    // ==================== 倒计时 ====================

    /**
     * 有剩余倒计时则继续倒计时；否则显示「获取验证码」。
     */
    private fun restoreGetCodeCountdownUi() {
        // With 42_500 ms left, startCountDown(42_500) shows "42s". With zero or less left, the
        // button is re-enabled right away.
        val remaining = viewModel.getCodeCountdownRemainingMs()
        if (remaining > 0) {
            startCountDown(remaining)
        } else {
            resetGetCodeButton()
        }
    }

    /**
     * 启动倒计时
     * 1000ms间隔，显示剩余时间
     */
    private fun startCountDown(durationMs: Long = 90_000L) {
        countDownTimer?.cancel()
        // Sets the label before the first tick. coerceAtLeast(1) makes a remainder under one
        // second, such as 400 ms, show "1s" instead of "0s".
        val initialSec = (durationMs / 1000).toInt().coerceAtLeast(1)
        binding.tvGetCode.text = "${initialSec}s"
        binding.tvGetCode.isEnabled = false
        binding.tvGetCode.setTextColor(
            resources.getColor(R.color.text_placeholder, null)
        )
        // onTick fires about once per second with the time left. Truncation turns 41_999 ms into
        // "41s".
        countDownTimer = object : android.os.CountDownTimer(durationMs, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (millisUntilFinished / 1000).toInt()
                binding.tvGetCode.text = "${seconds}s"
                binding.tvGetCode.isEnabled = false
                binding.tvGetCode.setTextColor(
                    resources.getColor(R.color.text_placeholder, null)
                )
            }

            override fun onFinish() {
                // The stored countdown is cleared first, so a later restoreGetCodeCountdownUi
                // finds nothing remaining and leaves the button enabled.
                viewModel.clearCodeCountdown()
                resetGetCodeButton()
            }
        }.start()
    }

    /** 验证码倒计时结束，恢复可点击的「获取验证码」 */
    private fun resetGetCodeButton() {
        binding.tvGetCode.text = getString(R.string.get_code)
        binding.tvGetCode.isEnabled = true
        binding.tvGetCode.setTextColor(resources.getColor(R.color.primary, null))
    }

    // ==================== 提交登录 ====================

    /**
     * 提交登录：
     * 手机号空 → Toast("please_input_phone")
     * 手机号无效 → Toast("please_input_correct_phone")
     * 验证码空/不足6位 → Toast("please_input_6_digit_code")
     * 未同意协议 → 弹窗
     * 通过后 → 校验验证码
     */
    private fun handleSubmit() {
        // Taps are ignored while a verification is running, which prevents duplicate requests.
        if (viewModel.isSubmitting) return

        val phone = viewModel.phone
        val code = viewModel.code

        if (!validateSubmit(phone, code, viewModel.isAgreed)) {
            return
        }

        // 提交登录按钮埋点
        if (context != null) {
            TrackingUtil.trackClick(1021020012008L)
        }

        // The callbacks are, in order, loading state, failure, success and a final one that only
        // records a tracking click. The success handler receives the user data and the
        // needSetPassword flag.
        viewModel.verifyCode(
            phone,
            code,
            // 加载状态
            { loading ->
                runOnUiIfActive {
                    binding.btnSubmit.isLoading = loading
                }
            },
            // 失败
            { msg ->
                runOnUiIfActive {
                    CenterToast.show(context, msg, Toast.LENGTH_SHORT)
                    // 登录失败埋点
                    if (context != null) {
                        TrackingUtil.trackClick(1021020012012L)
                    }
                }
            },
            // 成功
            this::handleVerifySuccessAfterCheck,
            {
                if (context != null) {
                    TrackingUtil.trackClick(1021020012011L)
                }
            }
        )
    }

    private fun validateSubmit(phone: String, code: String, isAgreed: Boolean): Boolean {
        if (phone.isEmpty()) {
            CenterToast.show(context, getString(R.string.please_input_phone), Toast.LENGTH_SHORT)
            return false
        }
        if (!RegexUtils.isValidPhone(phone)) {
            CenterToast.show(context, getString(R.string.please_input_correct_phone), Toast.LENGTH_SHORT)
            return false
        }
        // Only the length is checked: "12345" is rejected, while "123456" and "1234567" pass.
        if (code.isEmpty() || code.length < 6) {
            CenterToast.show(context, getString(R.string.please_input_6_digit_code), Toast.LENGTH_SHORT)
            return false
        }
        if (!isAgreed) {
            showPrivacyDialog(PendingAction.SUBMIT)
            return false
        }
        return true
    }

    /**
     * pendingAction is overwritten even when a dialog is already up, so the latest request wins.
     * The tag lookup stops a second dialog from stacking on the first.
     */
    private fun showPrivacyDialog(action: PendingAction) {
        pendingAction = action
        if (childFragmentManager.findFragmentByTag(PRIVACY_DIALOG_TAG) != null) return

        val dialog = PrivacyDialog.newInstance()
        dialog.setOnPrivacyDialogListener(object : PrivacyDialog.OnPrivacyDialogListener {
            override fun onAgree() {
                // The flag is set before the replay, so the replayed validation passes its
                // agreement check instead of reopening the dialog.
                viewModel.isAgreed = true
                updateCheckboxState()
                executePendingAction()
            }

            override fun onDisagree() {
                pendingAction = null
            }
        })
        dialog.show(childFragmentManager, PRIVACY_DIALOG_TAG)
    }

    private fun executePendingAction() {
        when (pendingAction) {
            PendingAction.GET_CODE -> handleGetCode()
            PendingAction.SUBMIT -> handleSubmit()
            null -> Unit
        }
        // Cleared after the replay, so a later agreement from the checkbox does not re-run the
        // action.
        pendingAction = null
    }

    /**
     * 验证码校验通过后跳转：
     * 1. needSetPassword → 设置密码页（RegisterSetPasswordFragment）
     * 2. hasCollect!=1 → 完善资料页（SetUserInfoActivity）
     * 3. hasCollect=1 → 设备首页（MainActivity）
     */
    private fun handleVerifySuccessAfterCheck(
        userData: UserData,
        needSetPassword: Boolean
    ) {
        // Success can arrive after the fragment has left its activity, when starting activities or
        // using the fragment manager would fail.
        if (!isAdded || isDetached) {
            LogUtils.w(TAG, "Fragment已分离，跳过处理")
            return
        }
        val userJson = Gson().toJson(userData)
        val hasPasswd = !userData.passwd.isNullOrEmpty()
        val hasPassword = userData.hasPassword
        val hasCollect = userData.hasCollect
        val hasToken = !userData.token.isNullOrBlank()

        LogUtils.d(TAG, "[跳转判断] needSetPassword=$needSetPassword, passwd=$hasPasswd, hasPassword=$hasPassword, hasCollect=$hasCollect, token=$hasToken")

        // invalidatePendingVerifyResults runs on both branches before navigating. Only the branch
        // without a password step stores the user through TokenManager.
        if (needSetPassword) {
            LogUtils.d(TAG, "[跳转判断] checkPhoneCode !passwd → 跳转设置密码页")
            viewModel.invalidatePendingVerifyResults()
            navigateToSetPassword(userId = userData.id)
        } else {
            viewModel.invalidatePendingVerifyResults()
            TokenManager.setUserInfo(userData)
            // Only the exact value 1 counts as completed; 0 or any other value leads to the
            // profile page with the user data as JSON.
            val isCollected = userData.hasCollect == 1
            if (isCollected) {
                LogUtils.d(TAG, "[跳转判断] loginAction 成功 hasCollect=1 → 跳转设备首页")
                navigateToDeviceHome()
            } else {
                LogUtils.d(TAG, "[跳转判断] loginAction 成功 hasCollect!=1 → 跳转完善资料页")
                navigateToSetUserInfo(userDataJson = userJson)
            }
        }
    }

    // ==================== 没收到验证码 ====================

    private fun showNoCodeTips() {
        val dialog = SmsTipsDialog.newInstance()
        // Unlike the privacy dialog, this one has no duplicate check, so repeated taps can show it
        // again.
        dialog.show(childFragmentManager, "sms_tips_dialog")
    }

    // ==================== 协议勾选 ====================

    private fun toggleAgreement() {
        // The checkbox flips the flag directly without the dialog; a blocked pendingAction is not
        // replayed from here.
        viewModel.isAgreed = !viewModel.isAgreed
        updateCheckboxState()
    }

    /**
     * Checked shows the icon on a gradient and hides the border. Unchecked makes the box
     * INVISIBLE, which keeps its space, and shows the border.
     */
    private fun updateCheckboxState() {
        if (viewModel.isAgreed) {
            binding.checkbox.setIcon(IconFontHelper.Icon.CONFIRM)
            binding.checkbox.visibility = View.VISIBLE
            binding.checkbox.setBackgroundResource(R.drawable.bg_checkbox_gradient)
            binding.checkboxBorder.visibility = View.GONE
        } else {
            binding.checkbox.visibility = View.INVISIBLE
            binding.checkbox.background = null
            binding.checkboxBorder.visibility = View.VISIBLE
        }
    }

    // ==================== 页面跳转 ====================

    private fun goToProtocol() {
        navigateToWebView(WebViewFragment.buildAgreementUrl(1))
    }

    private fun goToPolicy() {
        PrivacyListNavigator.openPrivacyPolicy(requireContext())
    }

    /** 打开 WebView */
    private fun navigateToWebView(url: String) {
        WebViewFragment.open(requireContext(), url)
    }

    /** 跳转到设备首页(MainActivity) */
    private fun navigateToDeviceHome() {
        if (!isAdded || isDetached) return
        val intent = android.content.Intent(requireActivity(), MainActivity::class.java)
        // NEW_TASK with CLEAR_TOP plus finishAffinity closes the login activity and the activities
        // below it in the same affinity, so back does not return to login.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        requireActivity().finishAffinity()
    }

    /**
     * 跳转到完善用户资料页面(SetUserInfoActivity)
     *
     * @param type 类型
     * @param userDataJson 用户数据JSON
     */
    private fun navigateToSetUserInfo(type: String? = null, userDataJson: String? = null) {
        if (!isAdded || isDetached) return
        val intent = SetUserInfoActivity.createIntent(requireContext(), type, userDataJson)
        // Same task clearing as the device home path, but started through startActivityWithSlide.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivityWithSlide(intent)
        requireActivity().finishAffinity()
    }

    /**
     * 跳转到设置密码页，入参含 phone、code、userId
     *
     * @param userId 用户 id；未传时回退到 ViewModel 中的 userId
     */
    private fun navigateToSetPassword(userId: String? = null) {
        if (!isAdded || isDetached) return
        // The userId argument wins over viewModel.userId. Phone and code come from the view model,
        // so the set-password screen gets the values that were just verified.
        val uid = userId ?: viewModel.userId
        val phone = viewModel.phone
        val code = viewModel.code
        val fragment = RegisterSetPasswordFragment().apply {
            arguments = Bundle().apply {
                putString("phone", phone)
                putString("code", code)
                putString("userId", uid)
            }
        }
        // The fragment goes into the host activity's fragment_container under its class-name tag,
        // and this fragment stays in place underneath.
        FragmentHelper.addFragmentSlideHorizontal(
            requireActivity(),
            R.id.fragment_container,
            fragment,
            true,
            "RegisterSetPasswordFragment"
        )
    }

    /** 状态栏设置 */
    private fun setupStatusBar() {
    }
}
