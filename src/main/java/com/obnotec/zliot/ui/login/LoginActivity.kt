/*
 * Runs the login screen: password login through LoginViewModel, WeChat OAuth login handled
 * directly here, a visitor entry, and hidden environment switching. Password input is mirrored
 * into ViewModel LiveData, checked by validateForm, and sent to viewModel.login. The result
 * returns through the loginSuccess observer into handleLoginSuccess. A WeChat result arrives as
 * Intent extras in onCreate or onNewIntent, and its code is exchanged through Api.wxLogin on the
 * IO dispatcher. The response status then routes to the device home, the profile completion page,
 * or phone binding. TokenManager holds the shared session state (token, visitor flag, user info,
 * WeChat ids), and pendingAction carries a blocked login across the privacy dialog so it can
 * resume once the user agrees.
 */
package com.obnotec.zliot.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.IconFontHelper
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.core.WeChatManager
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.data.model.WxLoginRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.network.RetrofitClient
import com.obnotec.zliot.databinding.ActivityLoginBinding
import com.obnotec.zliot.ui.common.PrivacyListNavigator
import com.obnotec.zliot.ui.dialog.EnvironmentSwitchDialog
import com.obnotec.zliot.ui.dialog.PrivacyDialog
import com.obnotec.zliot.ui.login.forgot.ForgotPasswordActivity
import com.obnotec.zliot.ui.login.smslogin.SmsLoginActivity
import com.obnotec.zliot.ui.login.userinfo.SetUserInfoActivity
import com.obnotec.zliot.ui.login.wxlogin.WxBindPhoneActivity
import com.obnotec.zliot.manager.AppUpdateManager
import com.obnotec.zliot.ui.webview.WebViewFragment
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.RegexUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbase.BaseResp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录页面 Activity
 *
 * 功能：
 * - 手机号+密码登录
 * - 微信一键登录（带绑定响应处理与页面跳转）
 * - EventBus 监听 Token 过期事件（静默跳过）
 */
class LoginActivity : BaseActivity<ActivityLoginBinding, LoginViewModel>() {

    /**
     * Scoped to this activity by viewModels(), so phone, password, agreement and login-mode
     * LiveData survive configuration changes, and setupViews writes them back into the inputs.
     */
    override val viewModel: LoginViewModel by viewModels()

    override fun inflateBinding(inflater: LayoutInflater): ActivityLoginBinding =
        ActivityLoginBinding.inflate(inflater)

    override fun initView() {
        setupStatusBar()
        setupViews()
    }

    override fun observeData() {
        observeViewModel()
    }

    /*** Token 过期时不跳转页面，只记录日志* */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onTokenExpiredEvent(event: MyEvent) {
        // This override does not call super, so whatever the base class does on token expiry is
        // skipped here and the event is only logged.
        LogUtils.d(TAG, "[Token失效] 在登录页面，忽略重新登录事件")
    }

    /**
     * 处理微信 OAuth 回跳 Intent
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh create handles the launch intent. A restored instance, such as one rebuilt
        // by rotation or by the recreate() used for environment switching, has a non-null bundle
        // and must not run the code exchange again for an intent it already handled.
        if (savedInstanceState == null) handleWxCallbackIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so getIntent() returns the latest callback rather than the
        // original launch intent.
        setIntent(intent)
        handleWxCallbackIntent(intent)
    }

    /**
     * 从 Intent 中提取微信回调参数并分发处理
     *
     * @param intent 可能包含 wx_err_code 与 wx_code 的 Intent
     */
    private fun handleWxCallbackIntent(intent: Intent?) {
        if (intent == null) return
        // -999 is the default when the extra is absent, so an ordinary launch (for example one
        // built by createIntent) returns before any dispatch; wx_code is only used when an error
        // code is present.
        val errCode = intent.getIntExtra("wx_err_code", -999)
        val wxCode = intent.getStringExtra("wx_code")
        if (errCode == -999) return

        handleWxCallback(errCode, wxCode)
    }

    /**
     * 微信授权结果分发
     *
     * @param errCode 微信 OAuth 错误码
     * @param code    微信授权成功时返回的临时 code
     */
    private fun handleWxCallback(errCode: Int, code: String?) {
        // Only ERR_OK continues to the server exchange. Cancel, denial and every other code clear
        // wxLoading and show a toast; an unlisted code such as 7 shows "微信授权失败: 7".
        when (errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                handleWxLoginCallback(code)
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                viewModel.wxLoading.value = false
                CenterToast.show(this, "用户取消授权", Toast.LENGTH_SHORT)
            }

            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                viewModel.wxLoading.value = false
                CenterToast.show(this, "授权被拒绝", Toast.LENGTH_SHORT)
            }

            else -> {
                viewModel.wxLoading.value = false
                CenterToast.show(this, "微信授权失败: $errCode", Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * 处理微信授权成功后的业务分支（已绑定→进主页；未绑定→跳转授权绑定页）
     *
     * @param code 微信授权的临时 code，用于换取 openid/unionid/requestId
     */
    private fun handleWxLoginCallback(code: String?) {
        // A null or empty code stops before any network call and clears the loading flag so the
        // WeChat button does not stay busy.
        if (code.isNullOrEmpty()) {
            viewModel.wxLoading.value = false
            LogUtils.w(WX_BIND_LOG, "wxLogin: 微信授权 code 为空")
            CenterToast.show(this, "获取授权码失败", Toast.LENGTH_SHORT)
            return
        }

        // Logs only the length and the first 8 characters; take(8) returns the whole string when
        // the code is shorter.
        LogUtils.d(WX_BIND_LOG, "wxLogin 开始: codeLen=${code.length}, codePrefix=${code.take(8)}...")
        viewModel.wxLoading.value = true

        // lifecycleScope cancels this coroutine when the activity is destroyed; the request runs
        // on IO and everything after withContext resumes on the main thread.
        lifecycleScope.launch {
            try {
                val request = WxLoginRequest(code)
                val response = withContext(Dispatchers.IO) {
                    Api.wxLogin(request)
                }
                // Cleared as soon as a response arrives, so every branch below, including the
                // early returns, leaves the button idle.
                viewModel.wxLoading.value = false

                LogUtils.d(
                    WX_BIND_LOG,
                    "wxLogin 接口返回: httpStatus=${response.status}, msg=${response.msg}, dataJson=${Gson().toJson(response.data)}"
                )

                // Outer status 0 means the call itself succeeded; any other value shows the server
                // msg, or "登录失败" when msg is null.
                if (response.status != 0) {
                    LogUtils.e(WX_BIND_LOG, "wxLogin 接口失败: status=${response.status}, msg=${response.msg}")
                    CenterToast.show(
                        this@LoginActivity,
                        response.msg ?: "登录失败",
                        Toast.LENGTH_SHORT
                    )
                    return@launch
                }
                val wxLoginData = response.data
                // The inner data.status selects the business branch, so a missing data object or
                // status is treated as a parse failure rather than guessed.
                if (wxLoginData == null || wxLoginData.status == null) {
                    LogUtils.e(WX_BIND_LOG, "wxLogin 解析失败: data 或 data.status 为空, data=$wxLoginData")
                    CenterToast.show(this@LoginActivity, "登录数据解析失败", Toast.LENGTH_SHORT)
                    return@launch
                }

                LogUtils.d(
                    WX_BIND_LOG,
                    "wxLogin 业务态: status=${wxLoginData.status}, openid=${wxLoginData.openid ?: "(null)"}, requestId=${wxLoginData.requestId ?: "(null)"}, unionid=${wxLoginData.unionid ?: "(null)"}, hasResLogin=${wxLoginData.resLogin != null}"
                )

                // Any status other than 1 or 2 falls through to the unknown-state toast, and no
                // TokenManager state is changed.
                when (wxLoginData.status) {
                    // 已绑定：直接登录
                    1 -> {
                        val resLogin = wxLoginData.resLogin
                        // A bound account must carry a non-empty user id. Otherwise nothing is
                        // stored and the user stays on this page.
                        if (resLogin == null || resLogin.id.isEmpty()) {
                            LogUtils.e(WX_BIND_LOG, "wxLogin status=1 但 resLogin 无效: resLogin=$resLogin")
                            CenterToast.show(this@LoginActivity, "登录数据解析失败", Toast.LENGTH_SHORT)
                            return@launch
                        }

                        LogUtils.d(
                            WX_BIND_LOG,
                            "wxLogin status=1 已绑定: userId=${resLogin.id}, phone=${maskPhone(resLogin.phone)}, loginOpenid=${resLogin.loginOpenid ?: "(null)"}, hasCollect=${resLogin.hasCollect}"
                        )

                        // The visitor flag is cleared before the user is saved, the same order
                        // handleLoginSuccess uses for password login.
                        TokenManager.setVisitorMode(false)
                        TokenManager.setUserInfo(resLogin)

                        // The serialized user is only consumed if the profile completion page is
                        // chosen below.
                        val userJson = Gson().toJson(resLogin)

                        LogUtils.d(TAG, "[跳转判断] 微信登录成功: hasCollect=${resLogin.hasCollect}")

                        //是否调试强制跳转
                        if (debugForceNavigateSetUserInfo()) {
                            LogUtils.w(TAG, "[DEBUG] DEBUG_FORCE_NAVIGATE_SET_USER_INFO → navigateToSetUserInfo")
                            navigateToSetUserInfo(userJson)
                        } else {
                            //是否完善资料
                            val hasCollect = resLogin.hasCollect
                            // A hasCollect of null or 0 sends the user to profile completion, and
                            // any other value (for example 1) goes to the device home; both
                            // navigations finish this activity.
                            if (hasCollect != null && hasCollect != 0) {
                                LogUtils.d(TAG, "[跳转判断] hasCollect 已初始化 → 跳转设备首页")
                                navigateToDeviceHome()
                            } else {
                                LogUtils.d(TAG, "[跳转判断] hasCollect 未初始化 → 跳转完善资料页")
                                navigateToSetUserInfo(userJson)
                            }
                        }
                    }

                    // 未绑定：去绑定手机号
                    2 -> {
                        // Missing ids become empty strings. Blank openid or requestId is only
                        // logged, and the flow still stores the values and opens the binding page.
                        val openid = wxLoginData.openid ?: ""
                        val requestId = wxLoginData.requestId ?: ""
                        val unionid = wxLoginData.unionid ?: ""
                        if (openid.isBlank() || requestId.isBlank()) {
                            LogUtils.e(
                                WX_BIND_LOG,
                                "wxLogin status=2 但 openid/requestId 为空，bindPhone 可能无法关联微信！openidBlank=${openid.isBlank()}, requestIdBlank=${requestId.isBlank()}"
                            )
                        } else {
                            LogUtils.d(
                                WX_BIND_LOG,
                                "wxLogin status=2 → 去绑定页: openidLen=${openid.length}, requestIdLen=${requestId.length}, unionidLen=${unionid.length}"
                            )
                        }
                        // The ids are handed over through TokenManager rather than Intent extras.
                        // navigateToWxBindPhone does not finish this activity, so Back returns
                        // here.
                        TokenManager.openid = openid
                        TokenManager.requestId = requestId
                        TokenManager.unionid = unionid
                        navigateToWxBindPhone()
                    }

                    else -> {
                        LogUtils.e(WX_BIND_LOG, "wxLogin 未知 status=${wxLoginData.status}")
                        CenterToast.show(this@LoginActivity, "登录失败: 未知状态", Toast.LENGTH_SHORT)
                    }
                }
            } catch (e: Exception) {
                // The loading flag is reset even on cancellation. CancellationException is
                // rethrown so coroutine cancellation still propagates, and every other exception
                // becomes a generic network-error toast.
                viewModel.wxLoading.value = false
                if (e is CancellationException) throw e
                LogUtils.e(WX_BIND_LOG, "wxLogin 异常: ${e.message}", e)
                e.printStackTrace()
                CenterToast.show(this@LoginActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * 手机号脱敏为 前三位****后四位 形式，用于日志输出
     *
     * @param phone 原始手机号
     * @return 脱敏后的手机号
     */
    private fun maskPhone(phone: String?): String {
        // Null, blank, or shorter than 7 characters is returned as is, with null becoming "". For
        // example, "13812345678" becomes "138****5678".
        if (phone.isNullOrBlank() || phone.length < 7) return phone ?: ""
        return phone.take(3) + "****" + phone.takeLast(4)
    }

    override fun onResume() {
        super.onResume()
        // Entry time used by onPause and onDestroy to compute the stay duration; a value of 0
        // means no entry is pending a leave report.
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(
            1021020011001L,
            "102001"
        )

        // 关闭游客模式
        TokenManager.setVisitorMode(false)

        // 如果已有 Token，直接跳转设备首页
        checkLoginStatus()
        // Runs even when checkLoginStatus has just started MainActivity, because finish() does not
        // end this method; TokenManager.isTipsUpdate keeps the check to one call while that flag
        // stays true.
        checkUpdate()
    }

    override fun onPause() {
        super.onPause()
        // The guard plus the reset to 0 ensure each entry is reported as left only once. An entry
        // at 10000 ms and a pause at 25900 ms gives 15 seconds, since integer division truncates.
        if (pageEnterTime > 0) {
            val staySeconds = (System.currentTimeMillis() - pageEnterTime) / 1000
            TrackingUtil.trackPageLeave(
                1021020011002L,
                staySeconds,
                "102001"
            )
            pageEnterTime = 0
        }
    }

    override fun onDestroy() {
        // 补发页面离开事件
        if (pageEnterTime > 0) {
            // Reached only when onPause has not already reported, because onPause resets
            // pageEnterTime to 0.
            val staySeconds = (System.currentTimeMillis() - pageEnterTime) / 1000
            TrackingUtil.trackPageLeave(
                1021020011002L,
                staySeconds,
                "102001"
            )
        }
        // Sent on every destroy, however the page was left, after the leave report.
        TrackingUtil.trackClick(1021020012007L)
        super.onDestroy()
    }

    // ==================== UI 设置 ====================

    /**
     * 初始化所有 View 的显示状态和监听器
     */
    private fun setupViews() {
        // 微信图标（切换登录方式时使用）
        binding.iconWeixinOther.setIcon(IconFontHelper.Icon.WEIXIN1)

        // 恢复手机号和密码
        binding.etPhone.setText(viewModel.phone.value)
        // The password widget exposes a text property instead of setText, and a null LiveData
        // value is shown as empty.
        binding.passwordInput.text = viewModel.password.value ?: ""

        // 初始化微信登录模式
        val isWxInstalled = WeChatManager.isInstalled(this)
        // Runs before updateLoginModeUI, which reads isWechatMode and userHasWeixin from the same
        // ViewModel.
        viewModel.initWechatMode(isWxInstalled)

        // 初始化协议勾选框
        updateCheckboxState()

        // 更新登录方式显示
        updateLoginModeUI()

        // 显示版本号
        updateVersion()

        // 环境显示
        updateEnvironmentDisplay()

        // Listeners are attached last, after etPhone.setText above, so restoring the phone does
        // not fire the TextWatcher back into the ViewModel.
        setupListeners()
    }

    /**
     * 更新状态栏（空实现）
     */
    private fun setupStatusBar() {
    }

    /**
     * 更新环境模式显示
     *
     * 可切换环境时显示当前环境名称，否则隐藏
     */
    private fun updateEnvironmentDisplay() {
        // The same isChange flag also gates both double-tap environment switches, so when it is
        // false those taps do nothing.
        if (EnvironmentManager.isChange) {
            binding.tvOnlineMode.visibility = View.VISIBLE
            binding.tvOnlineMode.text = EnvironmentManager.getCurrentMode().displayName
        } else {
            // 不可切换环境时不显示模式标签
            binding.tvOnlineMode.visibility = View.GONE
        }
    }

    // ==================== 版本更新 ====================

    /**
     * 检查版本更新（通过 TokenManager.isTipsUpdate 控制只检查一次）
     */
    private fun checkUpdate() {
        // The flag is set right after the check, so later onResume calls skip the update prompt.
        if (!TokenManager.isTipsUpdate) {
            AppUpdateManager.checkAppUpdate(this, true)
            TokenManager.isTipsUpdate = true
        }
    }

    // ==================== LiveData 观察 ====================

    /**
     * 观察 ViewModel 中的 LiveData，同步 UI 状态
     */
    private fun observeViewModel() {
        // Observers follow this activity's lifecycle. Password-login progress, success and error
        // reach the UI only through these observers.
        viewModel.loading.observe(this) { isLoading ->
            updateLoginButtonState(isLoading)
        }
        viewModel.wxLoading.observe(this) { isLoading ->
            updateWxLoginButtonState(isLoading)
        }
        // The only path from password login to navigation; viewModel.login itself returns nothing
        // to this class.
        viewModel.loginSuccess.observe(this) { userData ->
            handleLoginSuccess(userData)
        }
        viewModel.loginError.observe(this) { errorMessage ->
            CenterToast.show(this, errorMessage, Toast.LENGTH_SHORT)
        }
    }

    // ==================== UI 监听器 ====================

    /**
     * 为所有交互 View 绑定点击和文本变化监听器
     */
    private fun setupListeners() {
        // 游客模式
        binding.tvVisitorMode.setOnClickListener { handleVisitorMode() }

        // 双击 Logo 切换环境
        binding.ivLogo.setOnClickListener { handleLogoDoubleClick() }

        // 密码显隐切换
        binding.passwordInput.onPasswordToggle = { isVisible ->
            viewModel.isPasswordVisible.value = isVisible
        }

        // 登录按钮
        binding.btnLogin.setOnClickListener { handleLogin() }

        // 微信登录按钮
        binding.btnWxLogin.setOnClickListener { handleWxLogin() }

        // 忘记密码
        binding.tvForgetPassword.setOnClickListener { handleForgetPassword() }

        // 短信登录
        binding.tvSmsLogin.setOnClickListener { handleSmsLogin() }

        // 协议勾选框
        binding.agreementContainer.setOnClickListener { toggleAgreement() }

        // 用户协议点击
        binding.tvProtocol.setOnClickListener { goToProtocol(binding.tvProtocol.text.toString()) }

        // 隐私政策点击
        binding.tvPolicy.setOnClickListener { goToPolicy(binding.tvPolicy.text.toString()) }

        // 登录方式切换（微信 ↔ 密码）
        binding.tvSwitchLoginMode.setOnClickListener { toggleLoginMode() }
        // The top switch link and the bottom WeChat entry both flip the same isWechatMode flag.
        binding.btnWxLoginOther.setOnClickListener { toggleLoginMode() }

        // 版本号双击切换预发布环境
        binding.tvVersion.setOnClickListener { handleVersionDoubleClick() }

        // 手机号输入监听（实时同步到 ViewModel）
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke writes the full text, with null becoming "", so handleLogin and
                // executePendingAction read the ViewModel instead of the views.
                viewModel.phone.value = s?.toString() ?: ""
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // 密码输入监听（实时同步到 ViewModel）
        binding.passwordInput.onTextChanged = { text ->
            viewModel.password.value = text
        }
    }

    /**
     * 已有 Token 时直接跳转设备首页
     */
    private fun checkLoginStatus() {
        // Any non-empty access token skips this page on every resume, so a signed-in user does not
        // stay on the login screen.
        if (!TokenManager.accessToken.isNullOrEmpty()) {
            navigateToDeviceHome()
        }
    }

    // ==================== 游客模式 ====================

    /**
     * 处理游客模式点击
     *
     * 标记 Token 为游客模式，跳转至设备首页
     */
    private fun handleVisitorMode() {
        TrackingUtil.trackClick(1021020012004L)
        // The flag is set before leaving; onResume resets it to false whenever this page returns
        // to the foreground.
        TokenManager.setVisitorMode(true)
        navigateToDeviceHome()
    }

    // ==================== 环境切换 ====================

    /**
     * 处理 Logo 双击环境切换
     *
     * 500 毫秒内双击 Logo 弹出环境切换对话框
     */
    private fun handleLogoDoubleClick() {
        val currentTime = System.currentTimeMillis()
        // The first tap stores its time. A second tap within DOUBLE_CLICK_INTERVAL opens the
        // dialog and resets the time to 0, so a third tap starts a new pair; taps at 1000 and 1300
        // ms give 300 < 500 and trigger the dialog.
        val timeInterval = currentTime - lastLogoClickTime
        if (timeInterval < DOUBLE_CLICK_INTERVAL) {
            lastLogoClickTime = 0
            if (EnvironmentManager.isChange) {
                switchEnvironment()
            }
        } else {
            lastLogoClickTime = currentTime
        }
    }

    /**
     * 处理版本号双击切换预发布环境
     *
     * 500 毫秒内双击版本文字，在预发布和测试环境之间切换
     */
    private fun handleVersionDoubleClick() {
        val currentTime = System.currentTimeMillis()
        val timeInterval = currentTime - lastVersionClickTime
        // Same pairing scheme as the logo, using its own timestamp, so logo and version taps never
        // combine into one double tap.
        if (timeInterval < 500) {
            lastVersionClickTime = 0
            if (EnvironmentManager.isChange) {
                switchToStagEnvironment()
            }
        } else {
            lastVersionClickTime = currentTime
        }
    }

    /**
     * 切换到预发布环境或回到测试环境
     *
     * 当前为 TEST → 切 STAG；其他环境 → 切 TEST
     */
    private fun switchToStagEnvironment() {
        if (!EnvironmentManager.isChange) return

        // TEST switches to STAG and every other mode, STAG included, switches to TEST, so repeated
        // double taps alternate between the two.
        val targetMode = EnvironmentManager.getCurrentMode()
        when (targetMode) {
            EnvironmentManager.EnvironmentMode.TEST -> {
                EnvironmentManager.switchToStag()
                TokenManager.clearAllUserData()
                CenterToast.show(this, "切换到预发布环境，正在重启应用...", Toast.LENGTH_SHORT)
            }
            else -> {
                EnvironmentManager.switchToTest()
                TokenManager.clearAllUserData()
                CenterToast.show(this, "切换到测试环境，正在重启应用...", Toast.LENGTH_SHORT)
            }
        }

        // The clients are reset and user data is cleared above, so the next requests are built
        // fresh for the new environment. recreate is posted 500 ms later on the root view, after
        // the toast has been shown.
        Api.reset()
        RetrofitClient.reset()
        binding.root.postDelayed({ recreate() }, 500)
    }

    /**
     * 弹出环境切换对话框切换环境
     *
     * 选择环境后触发 Api.reset() + RetrofitClient.reset() + recreate()
     */
    private fun switchEnvironment() {
        if (!EnvironmentManager.isChange) return

        // Runs the same reset and clear steps as switchToStagEnvironment but recreates
        // immediately; the value passed to the listener is not used here.
        EnvironmentSwitchDialog.newInstance().apply {
            setOnEnvironmentChangedListener { _ ->
                Api.reset()
                RetrofitClient.reset()
                TokenManager.clearAllUserData()
                recreate()
            }
        }.show(supportFragmentManager, "environment_switch")
    }

    // ==================== 登录操作 ====================

    /**
     * 处理密码登录按钮点击
     *
     * 校验表单 → 检查协议 → 未勾选则弹窗提示 → 调用 ViewModel 登录
     */
    private fun handleLogin() {
        // Ignores taps while a password login is already in flight.
        if (viewModel.loading.value == true) return
        val phone = viewModel.phone.value ?: ""
        val password = viewModel.password.value ?: ""
        val isAgreed = viewModel.isAgreed.value ?: false

        // 校验手机号、密码和协议
        if (!validateForm(phone, password, isAgreed)) return
        TrackingUtil.trackClick(1021020012003L)
        // The outcome arrives later through the loginSuccess or loginError observers.
        viewModel.login(phone, password)
    }

    /**
     * 处理微信登录按钮点击
     *
     * 未同意协议 → 显示隐私弹窗；未安装微信 → 提示安装；一切就绪 → 调用微信 SDK 登录
     */
    private fun handleWxLogin() {
        // 检查协议是否已同意
        if (viewModel.isAgreed.value != true) {
            // Agreement is checked before installation. After the user agrees in the dialog,
            // executePendingAction repeats the install check but shows no toast if WeChat is
            // missing.
            showPrivacyDialog(PendingAction.WX_LOGIN)
            return
        }
        // 检查微信是否安装
        if (!WeChatManager.isInstalled(this)) {
            CenterToast.show(this, "请先安装微信", Toast.LENGTH_SHORT)
            return
        }
        // 微信登录
        TrackingUtil.trackClick(1021020012003L)
        // This activity handles the outcome only when it arrives as an Intent carrying
        // wx_err_code, in onCreate or onNewIntent.
        WeChatManager.login()
    }

    // ==================== 隐私弹窗 ====================

    /** 弹窗待执行动作类型 */
    private enum class PendingAction { PASSWORD_LOGIN, WX_LOGIN }

    /**
     * 显示隐私政策弹窗
     *
     * @param action 用户同意后需要继续执行的动作
     */
    private fun showPrivacyDialog(action: PendingAction) {
        // Stored before the duplicate check, so a second request made while the dialog is open
        // replaces the action that agreeing will run.
        pendingAction = action
        // 防止弹窗重复显示：如果已存在则跳过
        if (supportFragmentManager.findFragmentByTag(PRIVACY_DIALOG_TAG) != null) return
        val dialog = PrivacyDialog.newInstance()
        dialog.setOnPrivacyDialogListener(object : PrivacyDialog.OnPrivacyDialogListener {
            // Agreeing marks the agreement, refreshes the checkbox, then resumes the stored
            // action; disagreeing only drops it.
            override fun onAgree() {
                viewModel.isAgreed.value = true
                updateCheckboxState()
                executePendingAction()
            }

            override fun onDisagree() {
                pendingAction = null
            }
        })
        dialog.show(supportFragmentManager, PRIVACY_DIALOG_TAG)
    }

    /** 执行弹窗确认后的待办动作（密码登录或微信登录） */
    private fun executePendingAction() {
        when (pendingAction) {
            PendingAction.PASSWORD_LOGIN -> {
                val phone = viewModel.phone.value ?: ""
                val password = viewModel.password.value ?: ""
                // Does not rerun validateForm. The format was checked before the dialog opened,
                // and here only emptiness is rechecked.
                if (phone.isNotEmpty() && password.isNotEmpty()) {
                    TrackingUtil.trackClick(1021020012003L)
                    viewModel.login(phone, password)
                }
            }
            PendingAction.WX_LOGIN -> {
                if (WeChatManager.isInstalled(this)) {
                    TrackingUtil.trackClick(1021020012003L)
                    WeChatManager.login()
                }
            }
            null -> {}
        }
        // Cleared after every branch so a stale action cannot run on a later agree.
        pendingAction = null
    }

    // ==================== 表单校验 ====================

    /**
     * 校验登录表单：手机号格式、密码非空、协议是否勾选
     *
     * @param phone    用户输入的手机号
     * @param password 用户输入的密码
     * @param isAgreed 是否已勾选同意协议
     * @return 校验通过返回 true
     */
    private fun validateForm(phone: String, password: String, isAgreed: Boolean): Boolean {
        // Checks run in order and the first failure shows its toast. Agreement comes last, so an
        // empty password with the box unticked shows "请输入密码" and no dialog.
        if (phone.isEmpty()) {
            CenterToast.show(this, "请输入手机号", Toast.LENGTH_SHORT)
            return false
        }
        if (!RegexUtils.isValidPhone(phone)) {
            CenterToast.show(this, "请输入正确的手机号", Toast.LENGTH_SHORT)
            return false
        }
        if (password.isEmpty()) {
            CenterToast.show(this, "请输入密码", Toast.LENGTH_SHORT)
            return false
        }
        if (!isAgreed) {
            showPrivacyDialog(PendingAction.PASSWORD_LOGIN)
            return false
        }
        return true
    }

    // ==================== 页面跳转 ====================

    /** 跳转到忘记密码页 */
    private fun handleForgetPassword() {
        navigateToForgotPasswordActivity()
    }

    /** 跳转到短信验证码登录页 */
    private fun handleSmsLogin() {
        navigateToSmsLoginActivity()
    }

    /** 切换用户协议勾选状态并更新复选框 UI */
    private fun toggleAgreement() {
        // A null value counts as false, so the first tap sets true.
        viewModel.isAgreed.value = !(viewModel.isAgreed.value ?: false)
        updateCheckboxState()
    }

    /**
     * 更新复选框显示状态和边框
     *
     * 已勾选：显示渐变底 + 图标；未勾选：隐藏底 + 显示边框
     */
    private fun updateCheckboxState() {
        // Unticked hides the checkbox with INVISIBLE and shows the separate border view in its
        // place.
        if (viewModel.isAgreed.value == true) {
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

    /** 跳转到 WebView 页面查看用户协议 */
    private fun goToProtocol(referrerName: String) {
        // The page title is the tapped link's text; the two numbers are the enter and leave
        // tracking codes passed to navigateToWebView.
        val protocolUrl = WebViewFragment.buildAgreementUrl(1)
        navigateToWebView(
            protocolUrl,
            referrerName,
            1021020091137L,
            1021020091138L
        )
    }

    /** 打开隐私政策页 */
    private fun goToPolicy(referrerName: String) {
        PrivacyListNavigator.openPrivacyPolicy(
            this,
            referrerName,
            1021020101139L,
            1021020101140L
        )
    }

    /** 使用 WebViewFragment 打开 WebView 页面 */
    private fun navigateToWebView(
        url: String,
        referrerName: String,
        enterTrackCode: Long,
        leaveTrackCode: Long
    ) {
        WebViewFragment.open(
            context = this,
            url = url,
            title = referrerName,
            trackingEnterCode = enterTrackCode,
            trackingLeaveCode = leaveTrackCode
        )
    }

    // ==================== 登录模式切换（微信 ↔ 密码） ====================

    /** 在微信登录和密码登录模式之间切换 */
    private fun toggleLoginMode() {
        // A null value counts as false, so the first toggle turns WeChat mode on.
        viewModel.isWechatMode.value = !(viewModel.isWechatMode.value ?: false)
        updateLoginModeUI()
    }

    /**
     * 根据当前登录模式和用户绑定状态更新 UI 容器显示
     *
     * 未绑定 → 仅密码；已绑定+微信模式 → 仅微信；已绑定+密码模式 → 密码+微信切换
     */
    private fun updateLoginModeUI() {
        val isWechatMode = viewModel.isWechatMode.value ?: false
        val userHasWeixin = viewModel.userHasWeixin.value

        // Anything other than true (false or null) forces the password-only layout, whatever
        // isWechatMode says.
        if (userHasWeixin != true) {
            // 未绑定微信：仅显示密码登录
            binding.wechatLoginContainer.visibility = View.GONE
            binding.passwordLoginContainer.visibility = View.VISIBLE
            binding.tvSwitchLoginMode.visibility = View.GONE
            binding.otherLoginContainer.visibility = View.GONE
        } else if (isWechatMode) {
            // 微信登录模式：显示微信登录 + 切换链接，隐藏底部"其他登录方式"
            binding.wechatLoginContainer.visibility = View.VISIBLE
            binding.passwordLoginContainer.visibility = View.GONE
            binding.tvSwitchLoginMode.visibility = View.VISIBLE
            binding.otherLoginContainer.visibility = View.GONE
        } else {
            // 密码登录模式：显示密码登录 + 底部微信入口，隐藏重复的"微信登录"切换链接
            binding.wechatLoginContainer.visibility = View.GONE
            binding.passwordLoginContainer.visibility = View.VISIBLE
            binding.tvSwitchLoginMode.visibility = View.GONE
            binding.otherLoginContainer.visibility = View.VISIBLE
        }
    }

    // ==================== 加载状态 ====================

    /** 更新密码登录按钮加载状态 */
    private fun updateLoginButtonState(isLoading: Boolean) {
        binding.btnLogin.isLoading = isLoading
    }

    /** 更新微信登录按钮加载状态 */
    private fun updateWxLoginButtonState(isLoading: Boolean) {
        binding.btnWxLogin.isLoading = isLoading
    }

    // ==================== 版本号 ====================

    /** 在界面上显示当前应用版本号 */
    private fun updateVersion() {
        binding.tvVersion.text = "V3.3.4"
    }

    // ==================== 登录成功处理 ====================

    /**
     * 处理登录成功回调
     *
     * 埋点上报 → 更新 TokenManager → 判断是否需要完善资料 → 跳转对应页面
     *
     * @param userData 登录返回的用户信息
     */
    private fun handleLoginSuccess(userData: UserData) {
        // The tracked mobile prefers the typed phone. The server phone is used only when the
        // LiveData value is null, not when it is an empty string.
        val mobile = viewModel.phone.value ?: userData.phone ?: ""
        TrackingUtil.trackClick(
            1021020012005L,
            mapOf("mobile" to mobile)
        )

        // 关闭游客模式 - 正式登录用户
        TokenManager.setVisitorMode(false)

        // 保存用户信息到 TokenManager
        TokenManager.setUserInfo(userData)

        // 序列化用户信息
        val userDataJson = Gson().toJson(userData)

        LogUtils.d(TAG, "[跳转判断] 手机号登录成功: hasCollect=${userData.hasCollect}")

        //是否调试强制跳转
        if (debugForceNavigateSetUserInfo()) {
            LogUtils.w(TAG, "[DEBUG] DEBUG_FORCE_NAVIGATE_SET_USER_INFO → navigateToSetUserInfo")
            navigateToSetUserInfo(userDataJson)
        } else {
            //是否完善资料
            val hasCollect = userData.hasCollect
            // Same rule as the WeChat path: null or 0 goes to profile completion, and any other
            // value goes home.
            if (hasCollect != null && hasCollect != 0) {
                LogUtils.d(TAG, "[跳转判断] hasCollect 已初始化 → 跳转设备首页")
                navigateToDeviceHome()
            } else {
                LogUtils.d(TAG, "[跳转判断] hasCollect 未初始化 → 跳转完善资料页")
                navigateToSetUserInfo(userDataJson)
            }
        }
    }

    // ==================== 页面导航 ====================

    /** 跳转到设备首页 */
    fun navigateToDeviceHome() {
        LogUtils.d(TAG, "[跳转执行] → 启动 MainActivity (设备首页)")
        val intent = Intent(this, MainActivity::class.java).apply {
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought
            // forward with the activities above it removed; finish() then drops this page.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("is_logged_in", true)
        }
        startActivity(intent)
        finish()
    }

    /**
     * 跳转到完善用户信息页
     *
     * @param userDataJson 用户信息的 JSON 字符串（可选）
     */
    fun navigateToSetUserInfo(userDataJson: String? = null) {
        LogUtils.d(TAG, "[跳转执行] → 启动 SetUserInfoActivity (完善资料)")
        // Passes null for the second argument and forwards the optional JSON; finish below means
        // Back does not return to login.
        val intent = SetUserInfoActivity.createIntent(this, null, userDataJson)
        startActivityWithSlide(intent)
        finish()
    }

    /** 跳转到短信验证码登录页 */
    private fun navigateToSmsLoginActivity() {
        val intent = Intent(this, SmsLoginActivity::class.java)
        // Does not finish, so this page stays beneath and Back returns to it.
        startActivityWithSlide(intent)
    }

    /** 跳转到忘记密码页 */
    private fun navigateToForgotPasswordActivity() {
        val intent = Intent(this, ForgotPasswordActivity::class.java)
        startActivityWithSlide(intent)
    }

    /**
     * 跳转到微信绑定手机页（未绑定微信用户）
     *
     * openid、requestId、unionid 已写入 TokenManager
     */
    fun navigateToWxBindPhone() {
        // Does not finish, so returning from binding lands on this page again and onResume reruns
        // the token check.
        val intent = Intent(this, WxBindPhoneActivity::class.java)
        startActivityWithSlide(intent)
    }

    /** 是否强制跳转完善资料页（调试用） */
    private fun debugForceNavigateSetUserInfo(): Boolean = false

    /**
     * Click timestamps for double-tap detection; 0 means no first tap is pending.
     */
    private var lastLogoClickTime: Long = 0
    private var lastVersionClickTime: Long = 0
    /**
     * Reset to 0 once a leave event has been reported, so onDestroy does not report it again.
     */
    private var pageEnterTime: Long = 0
    /**
     * The login blocked by the privacy dialog, resumed on agree and cleared on disagree or after
     * running.
     */
    private var pendingAction: PendingAction? = null
    companion object {
        private const val DEBUG_FORCE_NAVIGATE_SET_USER_INFO = true
        /** 双击判定阈值（毫秒） */
        private const val DOUBLE_CLICK_INTERVAL = 500L
        /** 登录页日志 Tag */
        private const val TAG = "LoginActivity"
        /** 微信绑定链路日志 Tag */
        private const val WX_BIND_LOG = "WxLoginBind"
        /** 隐私政策弹窗 Tag */
        private const val PRIVACY_DIALOG_TAG = "privacy_dialog"
        /**
         * 创建登录页 Intent，可选携带来源标记
         *
         * @param context 上下文
         * @param extra   可选来源标记
         * @return 可用于 startActivity 的 Intent
         */
        fun createIntent(context: Context, extra: String? = null): Intent {
            return Intent(context, LoginActivity::class.java).apply {
                // The extra is added under key "extra" only when it is non-null.
                extra?.let { putExtra("extra", it) }
            }
        }
    }

}
