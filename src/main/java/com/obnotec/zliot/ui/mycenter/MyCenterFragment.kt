/*
 * Drives the "my center" tab: it mirrors many view-model LiveData values into the bound views,
 * sends taps to login, settings, wallet, coupon, student and customer-service screens, and manages
 * a bottom ad plus a one-at-a-time reward dialog. Two lifecycle paths meet in one show/hide pair:
 * Activity resume/pause when the tab is not hidden, and onHiddenChanged when the host switches
 * tabs. The show step starts the stay timer, refreshes data, and resumes the banner carousel,
 * reward dialog and ad. The hide step reverses that and reports the time spent on the page.
 * Visitor mode is checked at most entry points and sends the user to login instead.
 */
package com.obnotec.zliot.ui.mycenter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.AdScopeBannerSession
import com.obnotec.zliot.core.AdScopeNativeExpressAdHelper
import com.obnotec.zliot.core.AdScopeNativeExpressLoadOptions
import com.obnotec.zliot.core.AdScopeUnifiedNativeAdHelper
import com.obnotec.zliot.core.AppDeviceListHelper
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.RewardManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.core.UniBizFontHelper
import com.obnotec.zliot.core.WeChatManager
import com.obnotec.zliot.data.model.SplashAdvertModel
import com.obnotec.zliot.databinding.FragmentMyCenterBinding
import com.obnotec.zliot.manager.AdvertNavigationManager
import com.obnotec.zliot.manager.toAdvertNavPayload
import com.obnotec.zliot.ui.customerservice.web.CustomerServiceWebLauncher
import com.obnotec.zliot.ui.device.coupon.CouponActivity
import com.obnotec.zliot.ui.device.feedback.FeedbackActivity
import com.obnotec.zliot.ui.device.helprecharge.HelpRechargeFragment
import com.obnotec.zliot.ui.device.noworries.NoWorriesShoppingFragment
import com.obnotec.zliot.ui.device.purchasenotice.StudentSetmealFragment
import com.obnotec.zliot.ui.device.usermanual.UserManualFragment
import com.obnotec.zliot.ui.device.voucher.VoucherCenterActivity
import com.obnotec.zliot.ui.device.voucher.VoucherCenterFragment
import com.obnotec.zliot.ui.mycenter.balance.BalanceRechargeActivity
import com.obnotec.zliot.ui.mycenter.benefits.BenefitsActivity
import com.obnotec.zliot.ui.mycenter.dialog.NoDeviceImDialog
import com.obnotec.zliot.ui.mycenter.order.OrderCenterActivity
import com.obnotec.zliot.ui.mycenter.settings.SettingsBeforeFragment
import com.obnotec.zliot.ui.mycenter.settings.UserInfoSettingsFragment
import com.obnotec.zliot.ui.mycenter.supervip.SuperVipActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.weiget.RewardDialog
import com.obnotec.zliot.widget.layout.BorderRelativeLayout
import com.bumptech.glide.Glide
import org.greenrobot.eventbus.EventBus

/**
 * 我的中心页面 Fragment
 */
class MyCenterFragment : BaseFragment<FragmentMyCenterBinding, MyCenterViewModel>() {

    override val viewModel: MyCenterViewModel by viewModels()


    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMyCenterBinding {
        return FragmentMyCenterBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // 状态栏沉浸式：使用 WindowInsets 手动计算高度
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
     * The application context is handed over, so the view model never keeps the Fragment's
     * Activity.
     */
    override fun initData() {
        viewModel.setContext(requireContext().applicationContext)
        viewModel.loadPageData()
        // The carousel stays still after the first load, and only a page show restarts it.
        binding.bannerView.stopAutoScroll()
    }
    /**
     * Added, not hidden and with a live view is the one test for "the tab is on screen". It gates
     * the reward dialog, the student-auth toast and the banner auto-scroll, but it does not check
     * whether the Fragment is resumed.
     */
    private fun isMyCenterTabVisible(): Boolean = isAdded && !isHidden && view != null

    /**
     * Runs from onResume when the tab is not hidden and from onHiddenChanged(false). The timestamp
     * stored here is what onMyCenterPageHide turns into the stay duration.
     */
    private fun onMyCenterPageShow() {
        initPageTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1061060011059, "106001")
        viewModel.refreshOnTabShow()
        tryShowRewardDialog()
        resumeBannerAutoScrollIfNeeded()
        loadBottomAd()
    }

    /**
     * Counterpart of onMyCenterPageShow: it hides the ad, cancels any pending student-auth work in
     * the view model and drops the reward dialog before the leave event is tracked.
     */
    private fun onMyCenterPageHide() {
        pauseBottomAd()
        viewModel.cancelStudentAuthOnPageHide()
        rewardDialog?.dismiss()
        rewardDialog = null
        // A zero start time means no show has been recorded since the last hide. A second hide
        // without a show in between therefore sends no duplicate leave event. It also returns
        // before the banner stop below.
        if (initPageTime <= 0L) return
        val leaveTime = System.currentTimeMillis()
        // Whole seconds, truncated. For example, entering at 10 000 ms and leaving at 25 500 ms
        // gives 15 500 / 1000 = 15.
        val stayTime = (leaveTime - initPageTime) / 1000
        TrackingUtil.trackPageLeave(1061060011060L, stayTime, "106001")
        initPageTime = 0L
        binding.bannerView.stopAutoScroll()
    }
    /** 当前显示中的激励弹窗 */
    private var rewardDialog: RewardDialog? = null
    /**
     * An Activity resume counts as a page show only while this tab is the one displayed. Hidden
     * tabs also receive onResume but must not track or load anything.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            onMyCenterPageShow()
        }
    }

    /**
     * Tab switches inside the host do not pause the Fragment, so this callback is the second
     * source of show/hide. The view check avoids touching the binding before the view exists or
     * after it is gone.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onMyCenterPageHide()
        } else if (view != null) {
            onMyCenterPageShow()
        }
    }
    /**
     * 如果满足条件，显示激励弹窗
     */
    private fun tryShowRewardDialog() {
        // Four guards run in order: tab on screen, no dialog already open, reward image present,
        // image URL not blank. Any failing guard leaves rewardDialog untouched.
        if (!isMyCenterTabVisible()) return
        if (rewardDialog != null) return
        val imageUrl = RewardManager.getCurrentRewardImage() ?: return
        if (imageUrl.isBlank()) return

        val dialog = RewardDialog(requireContext()).apply {
            setImageUrl(imageUrl)
            // Clearing the field on dismiss lets a later page show or reward-image change open a
            // new dialog. Without it, the rewardDialog != null guard would block every later
            // attempt.
            setOnDismissListener {
                rewardDialog = null
            }
        }
        // The field is set before show(), so a re-entrant call from the rewardImage observer
        // during show sees the dialog and returns.
        rewardDialog = dialog
        dialog.show()
    }
    /**
     * Start time of the current visible session in epoch milliseconds. Zero means not currently
     * shown.
     */
    private var initPageTime = 0L

    private fun resumeBannerAutoScrollIfNeeded() {
        // Auto-scroll needs at least two banners. A null list or a single banner counts as size 0
        // or 1 and keeps the carousel still.
        if ((viewModel.bannerList.value?.size ?: 0) > 1) {
            binding.bannerView.startAutoScroll()
        }
    }

    /**
     * Mirrors onResume: only a tab that is currently displayed is treated as leaving when the
     * Activity pauses.
     */
    override fun onPause() {
        super.onPause()
        if (!isHidden) {
            onMyCenterPageHide()
        }
    }

    /**
     * 设置状态栏沉浸式
     */
    private fun setupStatusBar() {
        // 使用 WindowInsets 监听来动态设置状态栏高度
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The placeholder status_bar view is resized to the top system-bar inset, for example
            // 72 px on a device whose status bar is 72 px tall. The content below then starts
            // under the bar instead of behind it.
            val statusBar = binding.root.findViewById<View>(R.id.status_bar)
            statusBar.layoutParams = statusBar.layoutParams.apply {
                height = systemBars.top
            }
            // The insets are returned unchanged, so they still pass on to the rest of the
            // hierarchy.
            insets
        }
    }

    /**
     * 设置View
     */
    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        // 用户信息
        updateUserInfoViews()

        // 数据信息
        updateDataInfoViews()

        // 顶部 Banner / tips
        updateTipsViews()

        // 菜单项
        updateMenuViews()

        // 设置IconFont
        setupIconFonts()
    }
    /**
     * 轮播图点击
     */
    private fun handleBannerClick(banner: SplashAdvertModel) {
        // Visitors get no navigation from banner taps at all; the tap is ignored silently.
        if (viewModel.isVisitorMode.value == true) return
        val activity = requireActivity()
        val navPayload = banner.toAdvertNavPayload()
        // External targets are tried before in-app routes. The seven positional flags and the
        // login state are passed through as given to AdvertNavigationManager, which decides the
        // final destination.
        val routingMode = AdvertNavigationManager.AdvertRoutingMode.EXTERNAL_FIRST_THEN_INTERNAL
        val extraRules = AdvertNavigationManager.AdvertNavRules(false, false, false, false, true, true, true)

        // Web destinations are shown inside the app as a fragment rather than in an external
        // browser.
        AdvertNavigationManager.handleAdvertClick(
            activity,
            navPayload,
            routingMode,
            extraRules,
            TokenManager.isLoggedIn(),
            webPresentation = AdvertNavigationManager.AdvertExternalWebPresentation.IN_APP_FRAGMENT,
        )
    }
    /**
     * viewModel属性监听者
     */
    private fun observeViewModel() {
        // 用户头像
        viewModel.userAvatar.observe(viewLifecycleOwner) { avatarUrl ->
            updateAvatarView(avatarUrl)
        }
        // 用户名称
        viewModel.userName.observe(viewLifecycleOwner) { userName ->
            binding.userName.text = userName
        }
        // isLogin状态
        viewModel.isLogin.observe(viewLifecycleOwner) { isLogin ->
            updateLoginState(isLogin)
        }
        // isVisitorMode状态
        viewModel.isVisitorMode.observe(viewLifecycleOwner) { isVisitorMode ->
            updateVisitorMode(isVisitorMode)
        }
        // isStudent状态
        viewModel.isStudent.observe(viewLifecycleOwner) { isStudent ->
            updateStudentState(isStudent)
        }
        // 用户等级
        viewModel.topspeedExpirationDate.observe(viewLifecycleOwner) { expirationDate ->
            updateTopspeedView(expirationDate)
        }
        // 超级VIP
        viewModel.isSuperVip.observe(viewLifecycleOwner) { isSuperVip ->
            updateSuperVipViews(isSuperVip == true)
        }
        // 设备数量
        viewModel.deviceTotal.observe(viewLifecycleOwner) { deviceNum  ->
            binding.tagDeviceNumText.text = "${deviceNum}台设备"
            // This observer only ever makes the device tag visible. Hiding it for visitors is left
            // to updateVisitorMode, and a count of 0 leaves whatever visibility was set before.
            if (deviceNum > 0 && viewModel.isVisitorMode.value != true) {
                binding.tagDeviceNum.visibility = View.VISIBLE
            }
        }
        // 优惠券数量
        viewModel.couponNum.observe(viewLifecycleOwner) { couponNum ->
            binding.couponNum.text = couponNum.toString()
        }
        // 设备余额
        viewModel.deviceBalance.observe(viewLifecycleOwner) {
            // A balance change has to refresh both the displayed text, which respects the eye
            // toggle, and whether the whole balance row is shown.
            applyBalanceNumText()
            updateBalanceItemVisibility()
        }
        // 余额眼睛开关（同时切换图标并刷新数值展示）
        viewModel.balanceEyeOpen.observe(viewLifecycleOwner) { eyeOpen ->
            if (eyeOpen) {
                binding.balanceEyeIcon.setImageResource(R.mipmap.ic_mycenter_eye_open)
                binding.balanceEyeIcon.setColorFilter(Color.parseColor("#b3808288"))
            } else {
                binding.balanceEyeIcon.setImageResource(R.mipmap.ic_mycenter_close_eye)
                binding.balanceEyeIcon.setColorFilter(Color.parseColor("#b3808288"))
            }
            // The number is re-rendered on every toggle, so switching the eye swaps between the
            // formatted amount and "***" at once.
            applyBalanceNumText()
        }
        // 积分
        viewModel.userPoints.observe(viewLifecycleOwner) { points ->
            binding.itemScore.visibility = View.VISIBLE
            // Any emission, even null, makes the points item visible. A null value is shown as 0.
            binding.scoreNum.text = (points ?: 0).toString()
        }
        // 是否有余额配置（deviceSwitch）
        viewModel.hasBalanceConfig.observe(viewLifecycleOwner) {
            updateBalanceItemVisibility()
        }
        // 优惠券提示显示状态
        viewModel.couponTipsShow.observe(viewLifecycleOwner) {
            updateBannerTipsVisibility()
            // The coupon content is refreshed only while the coupon banner is shown. While it is
            // hidden, couponTipsObj changes are still written by the observer below but stay off
            // screen.
            if (viewModel.couponTipsShow.value == true) {
                updateCouponTipsView(viewModel.couponTipsObj.value)
            }
        }
        viewModel.couponTipsObj.observe(viewLifecycleOwner) { obj ->
            updateCouponTipsView(obj)
        }
        // 补齐资料引导提示（unfilledInfoTips）
        viewModel.userInfoTipsShow.observe(viewLifecycleOwner) {
            updateBannerTipsVisibility()
        }
        viewModel.userInfoTipsText.observe(viewLifecycleOwner) { text ->
            val body = text?.takeIf { it.isNotBlank() } ?: getString(R.string.complete_user_info_reward)
            // A null or blank text falls back to the string resource, the same rule
            // updateBannerTipsVisibility uses.
            binding.bannerUserInfoText.text = body
            updateBannerTipsVisibility()
        }
        // 系统通知（小铃铛未读提示）
        // 设置三个点角标隐藏
        viewModel.settingsTips.observe(viewLifecycleOwner) {
            // One settingsTips flag drives three markers: the avatar badge, the dot on the
            // settings menu, and, when the host is MainActivity, the bottom-tab badge.
            updateAvatarSettingsTipsBadge()
            updateSettingsMenuTips()
            (activity as? MainActivity)?.refreshMineTabWxBindBadge()
        }
        viewModel.hasNewVersion.observe(viewLifecycleOwner) {
            updateSettingsMenuTips()
        }
        // 意见反馈
        viewModel.feedbackHasReply.observe(viewLifecycleOwner) { hasReply ->
            binding.menuFeedback.setTipsVisible(hasReply)
        }
        // 学生认证开关
        viewModel.studentSwitch.observe(viewLifecycleOwner) { enableSwitch ->
            binding.menuStudent.visibility = if (enableSwitch) View.VISIBLE else View.GONE
            // The divider follows the switch, so no stray divider remains when the student entry
            // is gone.
            binding.menuStudent.setDividerVisible(enableSwitch)
        }
        // AI 工具列表
        viewModel.aiMenuList.observe(viewLifecycleOwner) { list ->
            // menuAiTools 固定显示，不根据 aiMenuList 控制
        }
        // 轮播图列表
        viewModel.bannerList.observe(viewLifecycleOwner) { bannerList ->
            updateBannerView(bannerList)
        }
        // 我的订单气泡
        viewModel.menuOrderBubbleText.observe(viewLifecycleOwner) { text ->
            updateMenus1Bubble(
                bubbleView = binding.menuOrderBubble,
                menuCard = binding.menuOrder,
                text = text
            )
        }
        // 卡券气泡
        viewModel.menuBenefitsBubbleText.observe(viewLifecycleOwner) { text ->
            updateMenus1Bubble(
                bubbleView = binding.menuBenefitsBubble,
                menuCard = binding.menuBenefits,
                text = text
            )
        }
        // 加载状态
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
        }

        viewModel.showStudentAuthSuccess.observe(viewLifecycleOwner) { show ->
            if (show) {
                // The toast is shown only when the tab is on screen, but the event is reset either
                // way. LiveData replays its last value to a new observer, so a true value left in
                // place would toast again after the view is recreated.
                if (isMyCenterTabVisible()) {
                    CenterToast.show(context, "学生认证成功", Toast.LENGTH_SHORT)
                }
                viewModel.resetStudentAuthSuccessEvent()
            }
        }
        // 监听激励图变化，有图就尝试显示弹窗
        RewardManager.rewardImage.observe(viewLifecycleOwner) { imageUrl ->
            if (!imageUrl.isNullOrBlank()) {
                // Null or blank images are ignored. The guards in tryShowRewardDialog still
                // prevent a second dialog.
                tryShowRewardDialog()
            }
        }

    }

    /**
     * 更新 Banner 展示与点击回调
     */
    private fun updateBannerView(bannerList: List<SplashAdvertModel>) {
        // Each banner's click is routed through handleBannerClick, which applies the visitor check
        // and the routing rules.
        binding.bannerView.setData(bannerList) { banner ->
            handleBannerClick(banner)
        }
        // New data that arrives while the tab is hidden must not leave the carousel scrolling in
        // the background.
        if (!isMyCenterTabVisible()) {
            binding.bannerView.stopAutoScroll()
        }
    }

    /**
     * 设置监听
     */
    private fun setupListeners() {
        // 头像（游客走指引登录，否则进设置）
        binding.headImageContainer.setOnClickListener {
            navigateToSettings()
        }
        // 减少跟child、parent的冲突
        binding.superVipEntry.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // On touch-down the scrolling parent is told not to intercept, so a small
                    // finger movement on the entry is not taken over as a scroll. The request is
                    // released again on up or cancel.
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves the event unconsumed, so the click listener set below still
            // fires.
            false
        }
        // 进入商业智尊
        binding.superVipEntry.setOnClickListener {
            navigateToSuperVip()
        }
        // 昵称（未登录走指引登录）
        binding.userName.setOnClickListener {
            handleUserNameClick()
        }
        // 优惠券
        binding.itemCoupon.setOnClickListener {
            navigateToCoupon()
        }
        // 钱包
        binding.itemBalance.setOnClickListener {
            navigateToBalance()
        }
        // 余额眼睛：仅点「余额」标签区域切换隐藏/显示
        binding.balanceLabelContainer.setOnClickListener {
            viewModel.toggleBalanceEye()
        }
        // 积分
        binding.itemScore.setOnClickListener {
            navigateToScore()
        }
        // 无忧卡
        binding.itemBenefitCard.setOnClickListener {
            navigateToBenefitCard()
        }
        // 顶部 tips：充值奖励优惠券
        binding.bannerCouponTips.setOnClickListener {
            navigateToVoucherCenter()
        }
        // 顶部 tips：补齐资料领取首充奖励
        binding.bannerUserInfoTips.setOnClickListener {
            navigateToUserInfoSetting()
        }
        binding.bannerUserInfoClose.setOnClickListener {
            viewModel.closeUserInfoTips()
        }
        // 我的订单
        binding.menuOrder.setOnClickListener {
            navigateToOrderCenter()
        }
        // 卡券
        binding.menuBenefits.setOnClickListener {
            navigateToBenefits()
        }
        // AI工具
        binding.menuAiTools.setOnClickListener {
            navigateToAiTools()
        }
        // 学生特惠 / 学生认证
        binding.menuStudent.setOnClickListener {
            handleStudentCertifyClick()
        }
        // 车型使用说明书
        binding.menuUserManual.setOnClickListener {
            navigateToUserManual()
        }
        // 意见反馈
        binding.menuFeedback.setOnClickListener {
            navigateToFeedback()
        }
        // 帮他人充值
        binding.menuHelpRecharge.setOnClickListener {
            navigateToHelpRecharge()
        }
        // 设置
        binding.menuSettings.setOnClickListener {
            navigateToSettings()
        }
        // 在线客服
        binding.menuCustomerService.setOnClickListener {
            goToCustomerService()
        }
    }

    // ==================== 数据更新方法 ====================

    /**
     * 更新头像相关视图
     */
    private fun updateUserInfoViews() {
        updateAvatarView(viewModel.userAvatar.value)
        // 用户名称
        val name = viewModel.userName.value
        // This pre-fills from the current value at setup time. A null or empty name shows the
        // login prompt until the userName observer delivers a real name.
        binding.userName.text = if (name.isNullOrEmpty()) "请登录" else name
        // 设备数量
        val deviceNum = viewModel.deviceTotal.value ?: 0
        binding.tagDeviceNumText.text = "${deviceNum}台设备"
        // 用户等级
        updateTopspeedView(viewModel.topspeedExpirationDate.value)
        // 超级VIP
        updateSuperVipViews(viewModel.isSuperVip.value == true)
    }
    /**
     * 更新超级VIP相关视图
     */
    private fun updateSuperVipViews(isSuperVip: Boolean) {
        // Super VIP status changes four things together: the crown, the avatar border color
        // (warning color vs white), the bold name, and the position of the settings badge.
        binding.vipCrown.visibility = if (isSuperVip) View.VISIBLE else View.GONE
        val borderColor = if (isSuperVip) {
            ContextCompat.getColor(requireContext(), R.color.warning)
        } else {
            ContextCompat.getColor(requireContext(), R.color.white)
        }
        binding.headImage.setBorderColor(borderColor)

        // 用户名称加粗（仅商业智尊）
        if (isSuperVip) {
            binding.userName.setTypeface(binding.userName.typeface, Typeface.BOLD)
        } else {
            binding.userName.setTypeface(binding.userName.typeface, Typeface.NORMAL)
        }

        updateSettingsTipsMargin(isSuperVip)
    }
    private fun updateSettingsTipsMargin(isSuperVip: Boolean) {
        // If the badge's layout params are not margin params, the method leaves them as they are.
        val params = binding.settingsTips.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val resId = if (isSuperVip) {
            R.dimen.dp_7
        } else {
            R.dimen.dp_10
        }
        // A super VIP uses the smaller dp_7 end margin and dp_2 bottom margin; other users get
        // dp_10 and dp_5.
        params.marginEnd = resources.getDimensionPixelSize(resId)

        params.bottomMargin = resources.getDimensionPixelSize(
            if (isSuperVip) R.dimen.dp_2 else R.dimen.dp_5
        )
        // The params are assigned back, so the new margins are applied and a layout pass is
        // requested.
        binding.settingsTips.layoutParams = params
    }

    /**
     * 更新头像
     */
    private fun updateAvatarView(avatarUrl: String?) {
        // A null or blank URL shows the default icon and clears the cached tag. The next real URL
        // then always triggers a Glide load.
        val safeAvatarUrl = avatarUrl?.takeIf { it.isNotBlank() }
        if (safeAvatarUrl == null) {
            binding.avatarImage.tag = null
            binding.avatarImage.visibility = View.GONE
            binding.avatarIcon.visibility = View.VISIBLE
            return
        }
        // 与上次加载的地址一致：不必再拉 Glide，直接显示
        if (safeAvatarUrl == binding.avatarImage.tag) {
            // The view tag holds the last URL sent to Glide. Repeated emissions of the same URL
            // only restore visibility and skip a reload.
            binding.avatarImage.visibility = View.VISIBLE
            binding.avatarIcon.visibility = View.GONE
            return
        }
        // The tag is recorded before the request starts, so a second emission of the same URL
        // during loading is also skipped.
        binding.avatarImage.tag = safeAvatarUrl
        binding.avatarImage.visibility = View.VISIBLE
        binding.avatarIcon.visibility = View.GONE
        // 使用 Glide 加载圆形头像
        Glide.with(this)
            .load(safeAvatarUrl)
            .circleCrop()
            .dontAnimate()
            .error(R.drawable.avatar_placeholder)
            .apply {
                // The image already on screen is used as the placeholder, so switching from one
                // avatar URL to another shows no flash. Only an empty view falls back to the
                // placeholder resource.
                binding.avatarImage.drawable?.let { placeholder(it) }
                    ?: placeholder(R.drawable.avatar_placeholder)
            }
            .into(binding.avatarImage)
    }

    /**
     * 更新登录状态样式
     */
    private fun updateLoginState(isLogin: Boolean) {
        if (isLogin) {
            // Logged in but without a loaded name still shows the login prompt text.
            binding.userName.text = viewModel.userName.value ?: "请登录"
        } else {
            binding.userName.text = "请登录"
        }
    }

    /**
     * 更新游客模式样式
     */
    private fun updateVisitorMode(isVisitorMode: Boolean) {
        if (isVisitorMode) {
            // Visitor mode decides the device tag and also the balance row, which must be
            // recomputed because its visibility depends on this flag.
            binding.tagDeviceNum.visibility = View.GONE
        } else {
            binding.tagDeviceNum.visibility = View.VISIBLE
        }
        updateBalanceItemVisibility()
    }

    /**
     * 根据余额配置与游客态显示或隐藏「余额」整项及分割线。
     */
    private fun updateBalanceItemVisibility() {
        // The row is shown only when the user is not a visitor and the view model's
        // shouldShowBalanceItem accepts the current config and balance values. The divider always
        // has the same visibility as the row.
        val visible = viewModel.isVisitorMode.value != true &&
            MyCenterViewModel.shouldShowBalanceItem(
                viewModel.hasBalanceConfig.value,
                viewModel.deviceBalance.value,
            )
        val vis = if (visible) View.VISIBLE else View.GONE
        binding.itemBalance.visibility = vis
        binding.itemBalanceDivider.visibility = vis
    }

    /**
     * 按眼睛开关展示余额：开=正常数字；关=仅显示 ***，并按是否隐藏应用数字字体。
     */
    private fun applyBalanceNumText() {
        // A null eye value counts as closed, so the balance stays masked until the view model
        // reports the eye as open.
        val eyeOpen = viewModel.balanceEyeOpen.value == true
        binding.balanceNum.text = if (eyeOpen) {
            MyCenterViewModel.formatBalanceDisplayValue(viewModel.deviceBalance.value)
        } else {
            "***"
        }
        // The second argument is true exactly when the value is masked, so the helper can style
        // "***" differently from digits.
        UniBizFontHelper.applyMyCenterStatNum(binding.balanceNum, !eyeOpen)
    }

    /**
     * 更新学生状态样式
     */
    private fun updateStudentState(isStudent: Boolean?) {
        if (isStudent == true) {
            binding.menuStudent.setName("学生特惠")
        } else {
            binding.menuStudent.setName("学生认证")
        }
    }

    /**
     * 更新用户等级样式
     */
    private fun updateTopspeedView(expirationDate: Long?) {
        // Shown only while the expiration is strictly in the future. For example, an expiration
        // equal to now hides the tag, and so does null. It is re-evaluated only when this method
        // runs, not on a timer.
        if (expirationDate != null && expirationDate > System.currentTimeMillis()) {
            binding.tagTopspeed.visibility = View.VISIBLE
        } else {
            binding.tagTopspeed.visibility = View.GONE
        }
    }

    /**
     * 更新数据信息
     */
    @SuppressLint("SetTextI18n")
    private fun updateDataInfoViews() {

        // 优惠券数量
        binding.couponNum.text = viewModel.couponNum.value?.toString() ?: "0"
        // Balance text and row visibility are set from whatever values already exist, before their
        // observers fire.
        applyBalanceNumText()
        updateBalanceItemVisibility()
        // 积分
        binding.scoreNum.text = viewModel.userPoints.value?.toString() ?: "0"
    }
    /**
     * 更新顶部 Banner（补齐资料 / 优惠券提示）
     */
    private fun updateTipsViews() {
        updateBannerTipsVisibility()

        // Mirrors the couponTipsShow observer, so the banner content is correct on first layout,
        // not only after the next emission.
        val couponShow = viewModel.couponTipsShow.value == true
        if (couponShow) {
            updateCouponTipsView(viewModel.couponTipsObj.value)
        }

        updateAvatarSettingsTipsBadge()
        updateSettingsMenuTips()
        binding.menuFeedback.setTipsVisible(viewModel.feedbackHasReply.value == true)
    }

    /**
     * 控制可见性：优惠券 banner 优先；不与补齐资料领券 banner 同时展示
     */
    private fun updateBannerTipsVisibility() {
        val couponShow = viewModel.couponTipsShow.value == true
        val infoShow = viewModel.userInfoTipsShow.value == true
        // The coupon banner has priority. If both flags are true, only the coupon banner is
        // visible and the profile banner is hidden.
        binding.bannerCouponTips.visibility = if (couponShow) View.VISIBLE else View.GONE
        // The profile banner shows only when its flag is true and the coupon banner is off.
        binding.bannerUserInfoTips.visibility =
            if (!couponShow && infoShow) View.VISIBLE else View.GONE
        if (!couponShow && infoShow) {
            val raw = viewModel.userInfoTipsText.value
            binding.bannerUserInfoText.text =
                raw?.takeIf { it.isNotBlank() } ?: getString(R.string.complete_user_info_reward)
        }
    }

    /**
     * 调试预览：同时显示两个顶部 banner，无优惠券数据时填充示例内容
     */
    private fun applyDebugBannerTipsPreview() {
        binding.bannerCouponTips.visibility = View.VISIBLE
        binding.bannerUserInfoTips.visibility = View.VISIBLE
        val tips = viewModel.couponTipsObj.value
        if (tips != null) {
            updateCouponTipsView(tips)
        } else {
            binding.bannerCouponText.text = getString(R.string.coupon_expiring_format, "5")
            binding.timeDays.text = "0"
            binding.timeHours.text = "00"
            binding.timeMinutes.text = "00"
            binding.timeSeconds.text = "00"
        }
        val raw = viewModel.userInfoTipsText.value
        binding.bannerUserInfoText.text =
            raw?.takeIf { it.isNotBlank() } ?: getString(R.string.complete_user_info_reward)
    }

    /**
     * 左上角头像徽标：settingsTips 为 true 时显示 1，否则隐藏
     */
    private fun updateAvatarSettingsTipsBadge() {
        // The badge never shows a real count. It is a fixed 1 when settingsTips is true and hidden
        // otherwise.
        val count = if (viewModel.settingsTips.value == true) 1 else 0
        if (count > 0) {
            binding.settingsTips.text = count.toString()
            binding.settingsTips.visibility = View.VISIBLE
        } else {
            binding.settingsTips.visibility = View.GONE
        }
    }

    /**
     * 更新设置菜单项上的提示（系统消息未读 / 新版本 → 设置入口的红点）
     */
    private fun updateSettingsMenuTips() {
        val showSystemUnread = viewModel.settingsTips.value == true
        val showVersionUnread = viewModel.hasNewVersion.value == true
        // Either an unread system message or a new app version lights the same settings dot.
        binding.menuSettings.setTipsVisible(showSystemUnread || showVersionUnread)
    }

    /**
     * 菜单气泡：
     * - 无内容：隐藏气泡，菜单卡片四角圆角
     * - 有内容：显示气泡，菜单卡片左上角直角、其余三角圆角
     */
    private fun updateMenus1Bubble(
        bubbleView: TextView,
        menuCard: BorderRelativeLayout,
        text: String?
    ) {
        // The radius is read as a float in pixels, which is the unit the border layout's corner
        // setters take.
        val r = resources.getDimension(R.dimen.dp_16)
        if (text.isNullOrEmpty()) {
            bubbleView.visibility = View.GONE
            menuCard.setCornerRadius(r)
        } else {
            bubbleView.visibility = View.VISIBLE
            bubbleView.text = text
            // Only the first corner passed gets radius 0, so the bubble can sit flush on that
            // corner while the other three stay rounded.
            menuCard.setCornerRadii(0f, r, r, r)
        }
    }

    /**
     * 更新优惠券 Banner
     */
    @SuppressLint("SetTextI18n")
    private fun updateCouponTipsView(tips: MyCenterViewModel.CouponTipsData?) {
        if (tips == null) return
        // couponMoney is inserted as its text, so the banner shows exactly the string the view
        // model holds.
        binding.bannerCouponText.text = "${tips.couponMoney}元优惠券待使用"
        binding.timeDays.text = tips.time.days.toString()
        // Hours, minutes and seconds are zero-padded to two digits (5 becomes "05", 12 stays
        // "12"). Days are not padded.
        binding.timeHours.text = "%02d".format(tips.time.hours)
        binding.timeMinutes.text = "%02d".format(tips.time.minutes)
        binding.timeSeconds.text = "%02d".format(tips.time.secs)
    }

    /**
     * 更新菜单项显示状态
     */
    private fun updateMenuViews() {
        // 学生认证开关
        if (viewModel.studentSwitch.value == true) {
            // When the switch is on, the label is also set from isStudent here, because the
            // isStudent observer may not have fired yet.
            binding.menuStudent.visibility = View.VISIBLE
            updateStudentState(viewModel.isStudent.value)
        } else {
            binding.menuStudent.visibility = View.GONE
            binding.menuStudent.setDividerVisible(false)
        }
        // AI工具：menuAiTools 固定显示
    }

    /**
     * 根据 AI 菜单列表控制 menuAiTools 显示
     */
    private fun updateAIMenuVisibility(menuList: List<MyCenterViewModel.AIMenuItem>?) {
        // 存在且至少一个非 ai_tool 项的 show=true，则显示 menuAiTools
        val hasVisibleTool = menuList?.any { it.show && it.code != "ai_tool" } == true
        binding.menuAiTools.visibility = if (hasVisibleTool) View.VISIBLE else View.GONE
    }

    // ==================== 事件处理方法 ====================

    /**
     * 昵称点击：未登录进登录，已登录进设置
     */
    private fun handleUserNameClick() {
        // A null login state counts as logged out and leads to the login flow.
        if (viewModel.isLogin.value == true) {
            navigateToSettings()
        } else {
            navigateToLogin()
        }
    }

    /**
     * 处理学生认证/学生特惠点击
     */
    private fun handleStudentCertifyClick() {
        // The checks run in order: visitors go to login, verified students go to the student offer
        // page, and everyone else goes to verification in WeChat.
        if (viewModel.isVisitorMode.value == true) {
            CenterToast.show(context, "请先登录", Toast.LENGTH_SHORT)
            navigateToLogin()
            return
        }
        if (viewModel.isStudent.value == true) {
            // 学生特惠
            navigateToStudentSetmeal()
            return
        }
        // 未认证，跳转微信小程序
        navigateToWeChatMiniProgram()
    }

    /**
     * 设置页（游客提示并引导登录）
     * hasNew 用于设置页新版本角标
     */
    private fun navigateToSettings() {
        if (viewModel.isVisitorMode.value == true) {
            CenterToast.show(context, "请先登录", Toast.LENGTH_SHORT)
            navigateToLogin()
            return
        }
        TrackingUtil.trackClick(1061060012126L)
        // The new-version flag travels under the "hasNew" Bundle key. A null value becomes false.
        val hasNew = viewModel.hasNewVersion.value ?: false
        val args = Bundle().apply { putBoolean("hasNew", hasNew) }
        FragmentHolderActivity.start(requireContext(), SettingsBeforeFragment::class.java, args)
    }

    /**
     * 跳转到登录页
     */
    private fun navigateToLogin() {
        // Login is not opened directly here: an event is posted on the default EventBus, and
        // whoever subscribes to EVENT_GO_LOGIN handles it.
        EventBus.getDefault().post(MyEvent(EventTag.EVENT_GO_LOGIN))
    }

    /**
     * 跳转到优惠券
     */
    private fun navigateToCoupon() {
        if (viewModel.isVisitorMode.value == true) {
            CenterToast.show(context, "请先登录", Toast.LENGTH_SHORT)
            navigateToLogin()
            return
        }
        TrackingUtil.trackClick(1061060012125L)
        CouponActivity.start(requireContext())
    }

    /**
     * 跳转到钱包
     */
    private fun navigateToBalance() {
        if (viewModel.isVisitorMode.value == true) {
            CenterToast.show(context, "请先登录", Toast.LENGTH_SHORT)
            navigateToLogin()
            return
        }
        BalanceRechargeActivity.start(requireContext())
    }

    /**
     * 跳转到设备列表页
     */
    private fun navigateToScore() {
        // The from-score flag is set before switching to tab index 1, so it is already true while
        // the tab change runs.
        SharedPreferencesUtils.setFromScore(requireContext(), true)
        (activity as? MainActivity)?.switchToTab(1)
        // The flag is cleared 200 ms after the switch, so only the switch started here sees it as
        // true.
        binding.root.postDelayed({
            // 延迟清除来源标记
            SharedPreferencesUtils.setFromScore(requireContext(), false)
        }, 200)
    }

    /**
     * 跳转到商业智尊
     */
    private fun navigateToSuperVip() {
        if (viewModel.isVisitorMode.value == true) {
            CenterToast.show(context, "请先登录", Toast.LENGTH_SHORT)
            navigateToLogin()
            return
        }
        SuperVipActivity.start(requireContext())
    }

    /**
     * 跳转到无忧卡
     */
    private fun navigateToBenefitCard() {
        if (viewModel.isVisitorMode.value == true) {
            CenterToast.show(context, "请先登录", Toast.LENGTH_SHORT)
            navigateToLogin()
            return
        }
        // A bound device is recognized by a non-empty IMEI in the view model. The device id passed
        // on comes from DeviceInfoManager and may still be null.
        val deviceImei = viewModel.deviceImei.value
        if (!deviceImei.isNullOrEmpty()) {
            TrackingUtil.trackClick( 1031030012301L)
            val currentDevice = DeviceInfoManager.currentDeviceOrPersisted()
            val deviceId = currentDevice?.id
            FragmentHolderActivity.start(requireContext(), NoWorriesShoppingFragment.newInstance(deviceId))
        } else {
            CenterToast.show(context, "请先绑定设备", Toast.LENGTH_SHORT)
        }
    }

    /**
     * Banner 优惠券：切换当前设备后进入优惠券中心
     */
    private fun navigateToVoucherCenter() {
        val tip = viewModel.couponTipsObj.value
        if (tip == null) {
            CenterToast.show(context, "优惠券信息异常", Toast.LENGTH_SHORT)
            return
        }
        // The coupon names a specific device. If that device is not in the app's device list, the
        // voucher center is not opened.
        val target = AppDeviceListHelper.findById(tip.iotDeviceId)
        if (target == null) {
            CenterToast.show(context, "使用失败，该优惠券指定设备不存在", Toast.LENGTH_SHORT)
            return
        }
        val ctx = requireContext()
        // The current device is switched first, so the voucher center opens in the context of the
        // coupon's device.
        AppDeviceListHelper.switchCurrentDeviceLikeUni(ctx, target)
        // The amount is parsed from text, for example "12.5" gives 12.5, and any non-numeric value
        // becomes 0.0.
        val amount = tip.couponMoney.toDoubleOrNull() ?: 0.0
        val voucherFragment = VoucherCenterFragment.newInstance(amount, tip.couponId)
        VoucherCenterActivity.start(ctx, voucherFragment)
    }

    /**
     * Banner「补齐资料」：进入用户信息设置页
     */
    private fun navigateToUserInfoSetting() {
        FragmentHolderActivity.start(requireContext(), UserInfoSettingsFragment.newInstance())
    }

    /**
     * 跳转到订单
     */
    private fun navigateToOrderCenter() {
        if (viewModel.isVisitorMode.value == true) {
            CenterToast.show(context, "请先登录", Toast.LENGTH_SHORT)
            navigateToLogin()
            return
        }
        TrackingUtil.trackClick(1031030012028L)
        OrderCenterActivity.start(requireContext())
    }

    /**
     * 跳转到卡券（卡券中心地址为空时提示敬请期待）
     */
    private fun navigateToBenefits() {
        if (viewModel.isVisitorMode.value == true) {
            CenterToast.show(context, "请先登录", Toast.LENGTH_SHORT)
            navigateToLogin()
            return
        }
        // The URL only decides whether the entry opens; BenefitsActivity is started without it. A
        // null or empty URL shows the "coming soon" toast.
        val url = viewModel.benefitsCenterUrl.value
        if (!url.isNullOrEmpty()) {
            BenefitsActivity.start(requireContext())
        } else {
            CenterToast.show(context, "敬请期待!", Toast.LENGTH_SHORT)
        }
    }

    /**
     * AI工具入口（当前仅提示）
     */
    private fun navigateToAiTools() {
        if (viewModel.isVisitorMode.value == true) {
            CenterToast.show(context, "请先登录", Toast.LENGTH_SHORT)
            navigateToLogin()
            return
        }
        TrackingUtil.trackClick(1031030052287L)
        CenterToast.show(context, "跳转到AI工具", Toast.LENGTH_SHORT)
    }

    /**
     * 跳转到学生套餐
     */
    private fun navigateToStudentSetmeal() {
        // The id is passed as the view model currently holds it, without a null check.
        val studentSetmealId = viewModel.studentSetmealId.value
        FragmentHolderActivity.start(requireContext(), StudentSetmealFragment.newInstance(studentSetmealId))
    }
    /**
     * 跳转到微信小程序进行学生认证
     */
    private fun navigateToWeChatMiniProgram() {
        // The click is tracked before the WeChat install check, so taps that end at "please
        // install WeChat" are counted too.
        TrackingUtil.trackClick(1031030052286L)
        val context = requireContext()
        if (!WeChatManager.isInstalled(context)) {
            CenterToast.show(context, "请先安装微信", Toast.LENGTH_SHORT)
            return
        }
        val userId = viewModel.userId.value
        if (!userId.isNullOrEmpty()) {
            // The flag is raised before launching, so the view model knows the user left for the
            // mini program. It is lowered again when the launch reports failure.
            viewModel.isToMiniProgram = true
            val launched = WeChatManager.launchStudentCertificationMiniProgram(userId)
            if (!launched) {
                viewModel.isToMiniProgram = false
                CenterToast.show(context, "跳转微信小程序失败", Toast.LENGTH_SHORT)
            }
        } else {
            CenterToast.show(context, "用户信息异常", Toast.LENGTH_SHORT)
        }
    }

    /**
     * 跳转到车型使用说明书
     */
    private fun navigateToUserManual() {
        TrackingUtil.trackClick(1031030012302L)
        FragmentHolderActivity.start(requireContext(), UserManualFragment.newInstance())
    }

    /**
     * 跳转到意见反馈
     */
    private fun navigateToFeedback() {
        TrackingUtil.trackClick(1031030012303L)
        // A null reply state is passed as false.
        val hasNewReply = viewModel.feedbackHasReply.value ?: false
        FeedbackActivity.start(requireContext(), hasNewReply)
    }

    /**
     * 跳转到帮助充值页面
     */
    private fun navigateToHelpRecharge() {
        TrackingUtil.trackClick(1031030012288L)
        FragmentHolderActivity.start(requireContext(), HelpRechargeFragment.newInstance(0))
    }

    /**
     * 跳转到在线客服（游客拦截→无设备时先选客服，再 WebView）
     */
    private fun goToCustomerService() {
        // 游客模式：提示登录
        if (viewModel.isVisitorMode.value == true) {
            CenterToast.show(context, "请先登录", Toast.LENGTH_SHORT)
            navigateToLogin()
            return
        }
        // 无设备分支：弹 NoDeviceImDialog 选客服后进 H5
        val deviceImei = viewModel.deviceImei.value
        // Without a bound device, the user first picks an agent in the dialog. With a device, the
        // web page opens at once using the default agent id.
        if (deviceImei.isNullOrEmpty()) {
            showNoDeviceImDialog()
        } else {
            navigateToCustomerServiceWebView()
        }
    }

    /**
     * 无设备 IM 弹窗
     */
    private var noDeviceImDialog: NoDeviceImDialog? = null

    private fun showNoDeviceImDialog() {
        // A new dialog is created on every tap and replaces the field. The agent list is requested
        // after showNow(), once the dialog's view exists.
        noDeviceImDialog = NoDeviceImDialog.newInstance()
        noDeviceImDialog?.setOnCustomerServiceCallback { kfId ->
            navigateToCustomerServiceWebView(kfId)
        }
        noDeviceImDialog?.showNow(childFragmentManager, "NoDeviceImDialog")
        noDeviceImDialog?.getKfList()
    }

    /**
     * 打开在线客服 H5 页（传入 kfId 与设备 iccid）
     */
    private fun navigateToCustomerServiceWebView(kfId: String = "") {
        // The device ICCID is taken from the view model, and a null value is sent as empty text.
        CustomerServiceWebLauncher.start(
            requireContext(),
            kfId,
            viewModel.deviceIccid.value.orEmpty()
        )
    }

    /**
     * 接收 EventBus 事件
     */
    override fun onMainEvent(event: MyEvent) {
        super.onMainEvent(event)
        // Only profile updates are handled here. The view model reloads the profile from its
        // cache, and the observers above repaint the avatar and name.
        when (event.eventTag) {
            // 用户资料更新后从缓存同步
            EventTag.EVENT_USER_PROFILE_UPDATED -> {
                viewModel.syncUserProfileFromCache()
            }
            else -> {}
        }
    }

    // --- AdScopeSDK 底部广告（用 my_center 作为 spaceKey） ---
    private var bottomAdHelper: AdScopeNativeExpressAdHelper? = null
    /**
     * Self-rendered ad helper, used only after the template ad has failed to render.
     */
    private var selfRenderAdHelper: AdScopeUnifiedNativeAdHelper? = null
    /**
     * Once set by a render failure, every later loadBottomAd goes straight to the self-rendered ad
     * until destroyBottomAd resets it with the view.
     */
    private var isUsingSelfRenderAd = false

    /**
     * Called on every page show. The session flag for "my_center" decides whether the ad area is
     * shown at all, and isUsingSelfRenderAd picks the ad kind.
     */
    private fun loadBottomAd() {
        LogUtils.d("AdScopeMyCenterAd", "loadBottomAd: dismissed=${AdScopeBannerSession.isDismissed("my_center")}")
        // After the user has closed the ad once, the container stays hidden for as long as
        // AdScopeBannerSession keeps the dismissed state.
        if (AdScopeBannerSession.isDismissed("my_center")) {
            binding.adContainer.visibility = View.GONE
            return
        }

        // The helpers need the host Activity, so no load is attempted while the Fragment is
        // detached.
        val hostActivity = activity
        if (hostActivity == null) {
            LogUtils.w("AdScopeMyCenterAd", "loadBottomAd skipped: activity is null")
            return
        }

        if (isUsingSelfRenderAd) {
            LogUtils.d("AdScopeMyCenterAd", "【底部广告】page=我的 route=自渲染原生(UnifiedNative)")
            loadSelfRenderNativeAd(hostActivity)
        } else {
            LogUtils.d("AdScopeMyCenterAd", "【底部广告】page=我的 route=模版原生(NativeExpress)")
            loadExpressNativeAd(hostActivity)
        }
    }

    /**
     * The helper is created once and kept across page shows. Later shows either re-show an ad that
     * is already displayed or request a new one.
     */
    private fun loadExpressNativeAd(hostActivity: Activity) {
        if (bottomAdHelper == null) {
            LogUtils.d("AdScopeMyCenterAd", "create NativeExpress helper, spaceId=157798")
            // The constructor takes two callbacks: the first runs when the ad is finally closed,
            // the second when template rendering fails.
            bottomAdHelper = AdScopeNativeExpressAdHelper(
                hostActivity,
                binding.adContainer,
                "157798",
                {
                    // 广告最终关闭
                    AdScopeBannerSession.markDismissed("my_center")
                    // Dropping the helper after a close, together with the dismissed flag, stops
                    // later page shows from loading into this space again.
                    bottomAdHelper = null
                },
                {
                    // 模版渲染失败，回退到自渲染原生
                    LogUtils.w("AdScopeMyCenterAd", "【底部广告】page=我的 fallback=自渲染原生 原因=模版渲染失败 spaceId=149767")
                    // Fallback order: destroy the template helper, remember the switch, then load
                    // the self-rendered ad into the same container.
                    bottomAdHelper?.destroy()
                    bottomAdHelper = null
                    isUsingSelfRenderAd = true
                    loadSelfRenderNativeAd(hostActivity)
                }
            )
        }
        val helper = bottomAdHelper
        // An ad that has already been displayed is shown again instead of reloaded, so returning
        // to the tab does not request a fresh ad.
        if (helper != null && helper.hasDisplayedAd) {
            LogUtils.d("AdScopeMyCenterAd", "【底部广告】page=我的 show=模版原生(NativeExpress) spaceId=157798 (reuse)")
            helper.showIfPresent()
        } else {
            LogUtils.d("AdScopeMyCenterAd", "【底部广告】page=我的 load=模版原生(NativeExpress) spaceId=157798")
            helper?.load(expressLoadOptions(hostActivity))
        }
    }

    /**
     * The template helper is destroyed first, so only one helper ever renders into adContainer.
     */
    private fun loadSelfRenderNativeAd(hostActivity: Activity) {
        bottomAdHelper?.destroy()
        bottomAdHelper = null

        // Like the template helper, this one is created once and reused until it is closed or the
        // view is destroyed.
        if (selfRenderAdHelper == null) {
            LogUtils.d("AdScopeMyCenterAd", "create UnifiedNative helper, spaceId=149767")
            selfRenderAdHelper = AdScopeUnifiedNativeAdHelper(
                hostActivity,
                binding.adContainer
            ) {
                // 广告最终关闭
                AdScopeBannerSession.markDismissed("my_center")
                // After the user closes the ad, the dismissed flag keeps loadBottomAd from showing
                // the container again, and the nulled helper is not reused.
                selfRenderAdHelper = null
            }
        }
        val helper = selfRenderAdHelper
        if (helper != null && helper.hasDisplayedAd) {
            LogUtils.d("AdScopeMyCenterAd", "【底部广告】page=我的 show=自渲染原生(UnifiedNative) spaceId=149767 (reuse)")
            helper.showIfPresent()
        } else {
            LogUtils.d("AdScopeMyCenterAd", "【底部广告】page=我的 load=自渲染原生(UnifiedNative) spaceId=149767")
            helper?.load()
        }
    }

    private fun expressLoadOptions(hostActivity: Activity): AdScopeNativeExpressLoadOptions {
        return AdScopeNativeExpressLoadOptions(3, true)
    }

    /**
     * Hiding keeps both helpers and any displayed ad, so the next page show can call showIfPresent
     * instead of loading again.
     */
    private fun pauseBottomAd() {
        bottomAdHelper?.hide()
        selfRenderAdHelper?.hide()
    }

    /**
     * Releases both helpers and resets the fallback flag, so a recreated view starts again with
     * the template ad.
     */
    private fun destroyBottomAd() {
        bottomAdHelper?.destroy()
        bottomAdHelper = null
        selfRenderAdHelper?.destroy()
        selfRenderAdHelper = null
        isUsingSelfRenderAd = false
    }

    /**
     * The ads are released before super.onDestroyView(), while adContainer still belongs to the
     * current binding. Both dialogs are then dismissed and their fields cleared, so nothing holds
     * on to the destroyed view.
     */
    override fun onDestroyView() {
        destroyBottomAd()
        super.onDestroyView()
        rewardDialog?.dismiss()
        rewardDialog = null
        // Only the most recent no-device dialog is kept in the field, so only that one is
        // dismissed here.
        noDeviceImDialog?.dismiss()
        noDeviceImDialog = null
    }

    // ==================== IconFont设置 ====================

    /**
     * 设置 IconFont 字体
     */
    private fun setupIconFonts() {
    }

    companion object {
        /** 调试用：强制显示顶部 banner tips */
        private const val DEBUG_FORCE_SHOW_BANNER_TIPS = false

        fun newInstance(): MyCenterFragment {
            return MyCenterFragment()
        }
    }
}
