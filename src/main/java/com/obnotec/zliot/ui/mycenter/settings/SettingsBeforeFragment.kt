/*
 * Builds a settings screen whose rows show the user's WeChat binding, password state, notification
 * permission and ad-personalisation preference, and which opens sub-screens, system settings,
 * logout and privacy revocation. User data comes from the view model's LiveData, which the
 * observers render into the rows. The notification switch mirrors the system permission: it is
 * read on every resume, pushed into the view model, synced to the server if it differs, and any
 * tap on the switch is undone in favour of that value. Unbind and logout confirmations set
 * in-progress flags that only the view model's actionInProgress returning false clears.
 */
package com.obnotec.zliot.ui.mycenter.settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.AdScopeSdkManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.PrivacyManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.core.WeChatManager
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.data.model.hasPasswordSet
import com.obnotec.zliot.data.model.isWechatBound
import com.obnotec.zliot.databinding.FragmentSettingsBeforeBinding
import com.obnotec.zliot.ui.common.PrivacyListNavigator
import com.obnotec.zliot.ui.dialog.ConfirmDialog
import com.obnotec.zliot.ui.mycenter.bankcard.BankCardActivity
import com.obnotec.zliot.ui.mycenter.settings.pwd.CenterSetPasswordFragment
import com.obnotec.zliot.ui.mycenter.settings.pwd.CenterUpdatePasswordFragment
import com.obnotec.zliot.ui.splash.SplashActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil

class SettingsBeforeFragment : BaseFragment<FragmentSettingsBeforeBinding, SettingsBeforeViewModel>() {
    override val viewModel by lazy { SettingsBeforeViewModel() }

    private var hasNewVersion = false
    private var pageEnterTime: Long = 0L
    private var unbindWxInProgress = false
    private var logoutInProgress = false

    companion object {
        private const val ARG_HAS_NEW = "hasNew"

        /**
         * Stores hasNew in the arguments Bundle so it survives fragment recreation. initData reads
         * it back, defaulting to false, and it is forwarded to AboutUsFragment.
         */
        fun newInstance(hasNew: Boolean = false): SettingsBeforeFragment {
            return SettingsBeforeFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_HAS_NEW, hasNew)
                }
            }
        }

    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSettingsBeforeBinding {
        return FragmentSettingsBeforeBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        setupStatusBar()
        setupToolbar()
        setupNotificationSwitchStyle()
        setupPersonalRecommendSwitch()
    }

    override fun initObserver() {
        viewModel.userInfo.observe(viewLifecycleOwner) { userInfo ->
            updateWechatBindStatus(userInfo)
            updatePasswordLabel(userInfo)
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            CenterToast.show(context, message, Toast.LENGTH_SHORT)
        }

        viewModel.bindWechatSuccess.observe(viewLifecycleOwner) { success ->
            if (success) {
                CenterToast.show(context, "绑定微信成功", Toast.LENGTH_SHORT)

            }
        }

        // Detaches the guard while applying the new value, so the programmatic change is not
        // checked against an expectation that is being updated, then re-attaches it.
        viewModel.notificationEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.switchNotification.setOnCheckedChangeListener(null)
            binding.switchNotification.setCheckedQuietly(enabled)
            bindNotificationSwitchCheckedGuard()
        }

        //避免按钮重复点击，操作结束后重置标记
        viewModel.actionInProgress.observe(viewLifecycleOwner) { isInProgress ->
            if (!isInProgress) {
                unbindWxInProgress = false
                logoutInProgress = false
            }
        }
    }

    override fun initEvent() {
        setupClickListeners()
    }

    override fun initData() {
        arguments?.let {
            hasNewVersion = it.getBoolean(ARG_HAS_NEW, false)
        }
        // Renders whatever user value is cached right now, so the WeChat row shows a state before
        // the load result reaches the observer.
        updateNewTagVisibility()
        viewModel.loadUserInfo()
        updateWechatBindStatus(viewModel.userInfo.value)
    }

    override fun onResume() {
        super.onResume()
        // A start time of zero means no resume has happened yet, which onPause uses to skip the
        // leave event.
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1061060031063L, "106003")
        viewModel.loadUserInfo()
        updateWechatBindStatus(viewModel.userInfo.value)
        // Runs on each resume so a change the user made in system settings after
        // handleChangeNotification is picked up here.
        checkAndSyncNotificationPermission()
        syncPersonalRecommendSwitch()
    }

    override fun onPause() {
        super.onPause()
        if (pageEnterTime > 0) {
            // Integer division truncates to whole seconds, e.g. 2500 ms yields 2.
            val duration = (System.currentTimeMillis() - pageEnterTime) / 1000L
            TrackingUtil.trackPageLeave(1061060031064L, duration, "106003")
        }
    }

    private fun updateNewTagVisibility() {
        binding.tvNewTag.visibility = if (hasNewVersion) View.VISIBLE else View.GONE
    }

    private fun checkAndSyncNotificationPermission() {
        val isEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        viewModel.notificationEnabled.value = isEnabled

        // noticeStatus is a string. A missing or non-numeric value becomes null, which never
        // equals 0 or 1, so the server update is sent. Example: stored "1" with notifications now
        // off gives currentStatus 0, and updateNoticeStatus(0) is called.
        val previousStatus = viewModel.userInfo.value?.noticeStatus?.toIntOrNull()
        val currentStatus = if (isEnabled) 1 else 0
        if (previousStatus != currentStatus) {
            viewModel.updateNoticeStatus(currentStatus)
        }
    }

    private fun setupToolbar() {
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }
    }

    private fun setupNotificationSwitchStyle() {
        // 通知开关通过系统设置页修改，开关状态以系统权限为准
        binding.switchNotification.isClickable = true
        // Clicks stay enabled so the click listener can open system settings. The checked-state
        // guard below keeps the visible state tied to the permission.
        binding.switchNotification.isFocusable = false
        bindNotificationSwitchCheckedGuard()
    }

    private fun bindNotificationSwitchCheckedGuard() {
        // A CompoundButton toggles itself on click before its click listener runs. This listener
        // sees that toggle and, when it disagrees with notificationEnabled (null counts as false),
        // restores the expected state with the listener detached so it does not re-enter.
        binding.switchNotification.setOnCheckedChangeListener { _, checked ->
            val expected = viewModel.notificationEnabled.value == true
            if (checked != expected) {
                binding.switchNotification.setOnCheckedChangeListener(null)
                binding.switchNotification.setCheckedQuietly(expected)
                bindNotificationSwitchCheckedGuard()
            }
        }
    }

    private fun setupClickListeners() {
        binding.itemUserInfo.setOnClickListener { navigateToUserInfoSettings() }
        binding.itemBankCard.setOnClickListener { navigateToBankCard() }
        binding.itemWechatBind.setOnClickListener { handleWechatBind() }
        binding.itemPassword.setOnClickListener { navigateToPasswordSetting() }
        binding.itemCancelAccount.setOnClickListener { navigateToCancelAccount() }
        binding.itemNotification.setOnClickListener { handleChangeNotification() }
        // The switch gets the same handler as its row, so tapping either opens system settings
        // instead of changing the value in place.
        binding.switchNotification.setOnClickListener { handleChangeNotification() }
        binding.itemAboutUs.setOnClickListener { navigateToAboutUs() }
        // Toggling the switch fires its checked listener, so the row and the switch share one code
        // path for applying the preference.
        binding.itemPersonalRecommend.setOnClickListener { binding.switchPersonalRecommend.toggle() }
        binding.itemCollectedInfoList.setOnClickListener { PrivacyListNavigator.openCollectedPersonalInfoList(requireContext()) }
        binding.itemThirdPartySharedList.setOnClickListener { PrivacyListNavigator.openThirdPartySharedList(requireContext()) }
        binding.itemRevokePrivacy.setOnClickListener { showRevokePrivacyDialog() }
        binding.btnLogout.setOnClickListener { handleLogout() }
    }

    private fun setupPersonalRecommendSwitch() {
        syncPersonalRecommendSwitch()
    }

    private fun syncPersonalRecommendSwitch() {
        // The listener is removed before the stored preference is applied, so syncing on resume
        // neither calls the ad SDK nor shows a toast. It is attached only after the switch holds
        // the stored value.
        binding.switchPersonalRecommend.setOnCheckedChangeListener(null)
        binding.switchPersonalRecommend.setCheckedQuietly(PrivacyManager.isPersonalRecommendEnabled())
        binding.switchPersonalRecommend.setOnCheckedChangeListener { _, checked ->
            AdScopeSdkManager.setPersonalRecommend(checked)
            CenterToast.show(context, if (checked) "已开启个性化广告推荐" else "已关闭个性化广告推荐", Toast.LENGTH_SHORT)
        }
    }

    private fun showRevokePrivacyDialog() {
        val dialog = ConfirmDialog.newInstance(
            "撤回隐私同意",
            "撤回后将清除本地登录与隐私授权状态，并返回启动页重新确认协议。不同意则无法继续使用。"
        )
        dialog.setOnConfirmListener {
            revokePrivacyConsent()
        }
        dialog.show(childFragmentManager, "revokePrivacy")
    }

    private fun revokePrivacyConsent() {
        // Privacy state is cleared before the tokens. NEW_TASK with CLEAR_TASK then removes the
        // existing activities in the task, so the splash screen becomes the only entry point and
        // consent must be given again.
        PrivacyManager.clearPrivacyData()
        TokenManager.clearAllUserData()
        val intent = Intent(requireContext(), SplashActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        requireActivity().finish()
    }

    private fun updateWechatBindStatus(userInfo: UserData?) {
        if (userInfo.isWechatBound()) {
            binding.viewWechatTips.visibility = View.GONE
            // A null or blank nickname falls back to a generic bound label.
            binding.tvWechatStatus.text = userInfo?.wechatNickName?.takeIf { it.isNotBlank() } ?: "已绑定"
            binding.tvWechatStatus.visibility = View.VISIBLE
            binding.btnWechatBind.visibility = View.GONE
        } else {
            binding.viewWechatTips.visibility = View.VISIBLE
            binding.tvWechatStatus.visibility = View.GONE
            binding.btnWechatBind.visibility = View.VISIBLE
        }
    }

    private fun updatePasswordLabel(userInfo: UserData?) {
        binding.tvPasswordLabel.text = if (userInfo.hasPasswordSet()) "修改密码" else "设置密码"
    }

    private fun navigateToUserInfoSettings() {
        FragmentHolderActivity.start(
            requireActivity(),
            UserInfoSettingsFragment.newInstance()
        )
    }

    private fun navigateToBankCard() {
        BankCardActivity.start(requireActivity())
    }

    private fun handleWechatBind() {
        // A bound account leads to the unbind confirmation. Otherwise a new binding starts, so one
        // row serves both actions.
        if (viewModel.userInfo.value.isWechatBound()) {
            showUnbindWxDialog()
            return
        }
        startWechatBind()
    }

    private fun startWechatBind() {
        val context = requireContext()
        if (!WeChatManager.isInstalled(context)) {
            CenterToast.show(getContext(), "请先安装微信", Toast.LENGTH_SHORT)
            return
        }

        // Called only after the install check passes and before the authorization request is sent.
        viewModel.setBindWxTips()

        val success = WeChatManager.bindWechat()
        if (!success) {
            CenterToast.show(getContext(), "唤起微信授权失败", Toast.LENGTH_SHORT)
        }
    }

    /**
     * Public so the WeChat result can be delivered to this fragment from outside. The branches are
     * checked in order: the two specific error codes get their own messages, any other non-zero
     * code is shown with its number, and only a zero code with a non-empty authorization code
     * reaches bindWechat.
     */
    fun handleWxBindCallback(errCode: Int, code: String?) {
        when {
            errCode == -4 -> {
                CenterToast.show(getContext(), "授权被拒绝", Toast.LENGTH_SHORT)
            }
            errCode == -2 -> {
                CenterToast.show(getContext(), "用户取消授权", Toast.LENGTH_SHORT)
            }
            errCode != 0 -> {
                CenterToast.show(getContext(), "微信授权失败: $errCode", Toast.LENGTH_SHORT)
            }
            code.isNullOrEmpty() -> {
                CenterToast.show(getContext(), "获取授权码失败", Toast.LENGTH_SHORT)
            }
            else -> {
                viewModel.bindWechat(code)
            }
        }
    }

    private fun showUnbindWxDialog() {
        val dialog = ConfirmDialog.newInstance(
            title = "确认解绑",
            message = "解绑后将无法使用微信快捷登录"
        )

        dialog.setOnConfirmListener {
            // Repeated confirms are ignored until actionInProgress reports false.
            if (unbindWxInProgress) {
                return@setOnConfirmListener
            }
            unbindWxInProgress = true
            viewModel.unbindWechat()
        }

        dialog.show(childFragmentManager, "unbindWx")
    }

    private fun navigateToPasswordSetting() {
        // Chooses the update screen when a password exists, otherwise the initial set-password
        // screen.
        val fragment = if (viewModel.userInfo.value.hasPasswordSet()) {
            CenterUpdatePasswordFragment.newInstance()
        } else {
            CenterSetPasswordFragment.newInstance()
        }
        FragmentHolderActivity.start(requireActivity(), fragment)
    }

    private fun navigateToCancelAccount() {
        FragmentHolderActivity.start(
            requireActivity(),
            CancelAccountFragment.newInstance()
        )
    }

    private fun handleChangeNotification() {
        // Records the notification state as it is before the user leaves for system settings.
        TrackingUtil.trackClick(
            1061060032191L,
            mapOf(
                "noticeStatus" to if (viewModel.notificationEnabled.value == true) 1 else 0
            )
        )
        val intent = Intent().apply {
            // From Android O onward the app's own notification settings page is opened by package
            // name. Older versions fall back to the app details page addressed by a package: URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                action = android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            } else {
                action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.parse("package:${requireContext().packageName}")
            }
        }
        startActivity(intent)
    }

    private fun navigateToAboutUs() {
        FragmentHolderActivity.start(
            requireActivity(),
            AboutUsFragment.newInstance(hasNewVersion)
        )
    }

    private fun handleLogout() {
        showLogoutDialog()
    }

    private fun showLogoutDialog() {
        val dialog = ConfirmDialog.newInstance(
            title = "退出登录",
            message = "确认要退出登录吗？"
        )

        dialog.setOnConfirmListener {
            // Guards against multiple logout requests from repeated confirms while one is still
            // pending.
            if (logoutInProgress) return@setOnConfirmListener
            logoutInProgress = true
            TrackingUtil.trackClick(1061060032183L)
            viewModel.logout()
        }

        dialog.show(childFragmentManager, "logout")
    }

    private fun setupStatusBar() {}
}
