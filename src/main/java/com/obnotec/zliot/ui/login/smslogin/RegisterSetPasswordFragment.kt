/*
 * Runs the last step of SMS registration, where the user types a new password twice and the
 * fragment turns it into a logged-in session. initData copies phone, code and userId from the
 * arguments into fields and the view model. Text watchers filter each password field and push the
 * result into the view model, while SetPasswordFormHelper updates the shared pwdTipsState and
 * redraws the tip text after every change or blur. On submit, the view model sets the password;
 * its success observer then triggers a login with the same phone and password, and login success
 * stores the user data before opening either the profile page or MainActivity and finishing the
 * host activity. pageEnterTime is shared by initData, onResume, onPause and onDestroyView to time
 * each visit for page tracking.
 */
package com.obnotec.zliot.ui.login.smslogin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.databinding.FragmentRegisterSetPasswordBinding
import com.obnotec.zliot.ui.login.userinfo.SetUserInfoActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.SetPasswordFormHelper
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 注册设置密码页面 Fragment
 * 
 * 功能：
 * - 设置新密码
 * - 确认密码
 * - 提交设置密码
 */
class RegisterSetPasswordFragment : BaseFragment<FragmentRegisterSetPasswordBinding, RegisterSetPasswordViewModel>() {
    
    companion object {
        private const val TAG = "RegisterSetPasswordFragment"
        
        /**
         * Each value is put in the bundle only when non-null, so initData reads null for a missing
         * one and handleSubmit later sends an empty string in its place.
         */
        fun newInstance(phone: String?, code: String?, userId: String?): RegisterSetPasswordFragment {
            return RegisterSetPasswordFragment().apply {
                arguments = Bundle().apply {
                    phone?.let { putString("phone", it) }
                    code?.let { putString("code", it) }
                    userId?.let { putString("userId", it) }
                }
            }
        }
    }
    
    override val viewModel: RegisterSetPasswordViewModel by viewModels()
    
    private var phone: String? = null
    private var code: String? = null
    private var userId: String? = null
    
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentRegisterSetPasswordBinding {
        return FragmentRegisterSetPasswordBinding.inflate(inflater, container, false)
    }
    
    override fun initView() {
        setupStatusBar()
    }
    
    override fun initObserver() {
        observeViewModel()
    }
    
    override fun initEvent() {
        setupListeners()
    }
    
    override fun initData() {
        // 从 Arguments 获取参数
        phone = arguments?.getString("phone")
        code = arguments?.getString("code")
        userId = arguments?.getString("userId")
        
        // Phone, code and userId are copied into the view model here, but handleSubmit and
        // handleSetPasswordSuccess still read the fragment's own fields.
        viewModel.phone.value = phone
        viewModel.code.value = code
        viewModel.userId.value = userId
        
        // 设置版本号
        binding.tvAppVersion.text = "V3.3.4"
        
        // 密码校验提示：输入时实时更新提示（逻辑见 SetPasswordFormHelper）
        setupInputListeners()
        
        // 页面离开埋点：记录页面进入时间
        pageEnterTime = System.currentTimeMillis()
        // 页面进入埋点
        TrackingUtil.trackPageEnter(trackingCode = 1021020061129L, trackingPage = "102006")
    }
    
    // 页面进入时间，用于计算停留时长
    private var pageEnterTime: Long = 0L

    override fun onResume() {
        super.onResume()
        // After onPause has reported and cleared the start time, coming back to the page starts a
        // new timed visit here; an existing nonzero start time is kept.
        if (pageEnterTime == 0L) pageEnterTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        trackPageLeave()
    }

    override fun onDestroyView() {
        trackPageLeave()
        super.onDestroyView()
    }

    /**
     * 页面离开埋点上报
     */
    private fun trackPageLeave() {
        // A zero pageEnterTime means no visit is being timed, so no leave event is sent. Both onPause
        // and onDestroyView call this method, and the start time is cleared once reported.
        if (pageEnterTime > 0) {
            // Integer division drops the remainder, so a stay of 2,999 ms is reported as 2
            // seconds.
            val stayDuration = (System.currentTimeMillis() - pageEnterTime) / 1000
            // 页面离开埋点：stayDuration=页面停留时长（秒）
            TrackingUtil.trackPageLeave(trackingCode = 1021020061130L, stayTime = stayDuration, trackingPage = "102006")
            // Clearing the start time stops onDestroyView, which runs after onPause, from sending
            // a second leave event for the same visit.
            pageEnterTime = 0L
        }
    }
    
    /**
     * 设置输入监听器
     */
    private fun setupInputListeners() {
        // When filterInput changes the text, the field is rewritten, and only the cleaned value
        // reaches the view model and the tip state.
        binding.etNewPassword.onTextChanged = { text ->
            val cleaned = SetPasswordFormHelper.filterInput(text)
            if (cleaned != text) binding.etNewPassword.text = cleaned
            viewModel.newPassword.value = cleaned
            onPasswordInputChange("newPasswd", cleaned)
        }
        // On blur, the helper receives both current passwords, so the confirm check can compare
        // the two fields whichever one lost focus.
        binding.etNewPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) onPasswordInputBlur("newPasswd")
        }
        binding.etAgainPassword.onTextChanged = { text ->
            val cleaned = SetPasswordFormHelper.filterInput(text)
            if (cleaned != text) binding.etAgainPassword.text = cleaned
            viewModel.againPassword.value = cleaned
            onPasswordInputChange("againPasswd", cleaned)
        }
        binding.etAgainPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) onPasswordInputBlur("againPasswd")
        }
    }

    /**
     * This tip state is mutated by onInputChange and onBlur and read by applyTipsUi. Its entries
     * are keyed by the strings "newPasswd" and "againPasswd".
     */
    private val pwdTipsState = SetPasswordFormHelper.TipsState()

    private fun onPasswordInputChange(changedKey: String, fieldValue: String) {
        SetPasswordFormHelper.onInputChange(pwdTipsState, changedKey, fieldValue)
        refreshPasswordTips()
    }

    private fun onPasswordInputBlur(blurredKey: String) {
        // A password the view model has not yet received is treated as an empty string.
        val newPw = viewModel.newPassword.value ?: ""
        val confirmPw = viewModel.againPassword.value ?: ""
        SetPasswordFormHelper.onBlur(pwdTipsState, blurredKey, newPw, confirmPw)
        refreshPasswordTips()
    }

    private fun refreshPasswordTips() {
        SetPasswordFormHelper.applyTipsUi(
            requireContext(),
            binding.tvPasswordTips,
            pwdTipsState,
            viewModel.newPassword.value ?: "",
            viewModel.againPassword.value ?: ""
        )
    }
    
    /**
     * 观察 ViewModel 数据变化
     */
    private fun observeViewModel() {
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.btnSubmit.isLoading = loading
        }
        
        // Only a true value starts the follow-up login; false is ignored.
        viewModel.setPasswordSuccess.observe(viewLifecycleOwner) { success ->
            if (success) {
                handleSetPasswordSuccess()
            }
        }
        
        viewModel.loginSuccess.observe(viewLifecycleOwner) { userData ->
            handleLoginSuccess(userData)
        }
        
        // Each error string from the view model is shown as a short centered toast.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            CenterToast.show(context, error, Toast.LENGTH_SHORT)
        }
    }
    
    /**
     * 设置监听器
     */
    private fun setupListeners() {
        // 返回按钮
        binding.titleBar.setOnLeftClickListener {
            // Back returns to the previous entry in the parent fragment manager's back stack.
            parentFragmentManager.popBackStack()
        }
        
        // 确定按钮
        binding.btnSubmit.setOnClickListener {
            handleSubmit()
        }
    }
    
    /**
     * 处理提交
     */
    private fun handleSubmit() {
        // While a request is loading, further taps are ignored, which prevents a second
        // set-password call.
        if (viewModel.loading.value == true) return

        val newPw = viewModel.newPassword.value ?: ""
        val confirmPw = viewModel.againPassword.value ?: ""

        // A false result ends the submit without any request being sent.
        if (!SetPasswordFormHelper.validateNewPasswordPair(requireContext(), newPw, confirmPw)) return

        viewModel.setUserPassword(
            password = newPw,
            code = code ?: "",
            userId = userId ?: ""
        )
    }
    
    /**
     * 处理设置密码成功
     */
    private fun handleSetPasswordSuccess() {
        // 设置密码成功，调用登录接口
        val currentPhone = phone ?: ""
        // The login uses the filtered password held by the view model, the same value that
        // handleSubmit sent to setUserPassword, as long as the field has not changed since.
        val currentPassword = viewModel.newPassword.value ?: ""
        viewModel.setPasswordAndLogin(currentPhone, currentPassword)
    }
    
    /**
     * 处理登录成功
     */
    private fun handleLoginSuccess(userData: UserData) {
        // 注册设置密码成功埋点
        TrackingUtil.trackClick(
            trackingCode = 1021020012014,
            content = mapOf("phone" to (phone ?: ""))
        )
        
        // The user info is stored before either navigation path, because both paths finish the
        // host activity.
        TokenManager.setUserInfo(userData)
        
        // 登录成功，判断跳转页面
        LogUtils.d(TAG, "[跳转判断] 注册设置密码成功: hasCollect=${userData.hasCollect}")
        // Any value other than exactly 1 leads to the profile page. For example, a value of 0
        // opens SetUserInfoActivity with type "newUser", while 1 opens MainActivity.
        if (userData.hasCollect != 1) {
            // 跳转到完善资料页（pageType=newUser）
            LogUtils.d(TAG, "[跳转判断] hasCollect!=1 → 跳转完善资料页 (newUser)")
            navigateToSetUserInfo("newUser")
        } else {
            LogUtils.d(TAG, "[跳转判断] hasCollect=1 → 跳转设备首页")
            navigateToDeviceHome()
        }
    }
    
    /**
     * 跳转到设备首页（MainActivity）
     */
    private fun navigateToDeviceHome() {
        LogUtils.d(TAG, "[跳转执行] → 打开 MainActivity (设备首页)")
        val intent = Intent(requireContext(), MainActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP together, a MainActivity already in the task is brought
        // forward and the activities above it are cleared, instead of a new instance being
        // stacked.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        requireActivity().finish()
    }
    
    /**
     * 跳转到完善资料页面（SetUserInfoActivity）
     * @param type 页面类型，如 newUser(首次登录)
     */
    private fun navigateToSetUserInfo(type: String? = null) {
        LogUtils.d(TAG, "[跳转执行] → 启动 SetUserInfoActivity (完善资料), type=$type")
        // The third argument of createIntent is passed as null.
        val intent = SetUserInfoActivity.createIntent(requireContext(), type, null)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // This path starts the activity through startActivityWithSlide instead of the plain
        // startActivity used for MainActivity.
        startActivityWithSlide(intent)
        requireActivity().finish()
    }
    
    /**
     * 设置状态栏
     */
    private fun setupStatusBar() {
        // 可以在这里设置状态栏样式
    }
}
