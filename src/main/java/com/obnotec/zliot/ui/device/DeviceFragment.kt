package com.obnotec.zliot.ui.device

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.obnotec.zliot.BuildConfig
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.databinding.FragmentDeviceBinding
import com.obnotec.zliot.ui.debug.FlowCircleShadowDebugDialog
import com.obnotec.zliot.ui.debug.HtmlShadowDebugLauncher
import com.obnotec.zliot.ui.debug.ShadowLayoutDebugLauncher
import com.obnotec.zliot.ui.dialog.HomePopupDebugHelper
import com.obnotec.zliot.utils.setTextSizeFromDimen
import com.obnotec.zliot.utils.TrackingUtil

class DeviceFragment : BaseFragment<FragmentDeviceBinding, DeviceViewModel>() {

    companion object {
        fun newInstance() = DeviceFragment()
        private const val TAG = "DeviceFragment"
        private const val DEBUG_AUTO_MARKETING_SETMEAL_GROUP_ID = "1363"
    }

    /**
     * Created on first access and held by this fragment instance.
     */
    override val viewModel: DeviceViewModel by lazy { DeviceViewModel() }

    private var chargingAnimator: ValueAnimator? = null
    private var columnChargingAnimator: ValueAnimator? = null
    private var columnChargingView: View? = null
    private val chargingColorEvaluator = ArgbEvaluator()

    // 电量柱分档阈值
    private val batteryColumnThresholds = intArrayOf(0, 20, 40, 70)

    // 刷新按钮的动画器引用
    private var refreshIconAnimator: ObjectAnimator? = null

    private var lastDeviceInfo: DeviceHomeInfo? = null
    private var cachedNoticeList: List<NoticeItem>? = null

    private var lastAppliedBgDeviceId: String? = null
    private var lastAppliedBgImageUrl: String? = null
    private var bgImageLoadSeq = 0
    private var pendingBgFadeRunnable: Runnable? = null

    private var secondAuthDownRawX = 0f
    private var secondAuthDownRawY = 0f
    private var secondAuthStartX = 0f
    private var secondAuthStartY = 0f
    private var secondAuthMoved = false

    private var couponExpireDebugEntry: TextView? = null
    private var couponReceiveDebugEntry: TextView? = null
    private var shadowLayoutDebugEntry: TextView? = null
    private var htmlShadowDebugEntry: TextView? = null
    private var flowCircleShadowDebugEntry: TextView? = null
    private var autoMarketingVoucherDebugEntry: TextView? = null
    private var marketingGiftDebugEntry: TextView? = null
    private var marketingBindGiftDebugEntry: TextView? = null
    private var marketingCouponThresholdDebugEntry: TextView? = null
    private var marketingCouponNoThresholdDebugEntry: TextView? = null
    private var homeRealNameDebugEntry: TextView? = null
    private var marketingGiftMultiDebugEntry: TextView? = null
    private var addDeviceStep2DebugEntry: TextView? = null
    private var addDeviceProvinceDebugEntry: TextView? = null
    private var pageEnterTime: Long = 0L

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires.
     */
    private val requestLocationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentDeviceBinding {
        return FragmentDeviceBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        setupIconFonts()
        setupHomePopupDebugEntries()
    }

    /**
     * 图标字体配置
     */
    private fun setupIconFonts() {
        // Left-to-right gradient drawn as the background. The image drawable is cleared next, so
        // only the gradient shows.
        binding.deviceInfo.otaUpdateIcon
            .setBackground(
                GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.parseColor("#2988ff"), Color.parseColor("#9f98f9"))
                )
            )
        binding.deviceInfo.otaUpdateIcon.setImageDrawable(null) // 清空原来的 drawable
        // Width and height both use dp_14, keeping the icon square.
        binding.deviceInfo.otaUpdateIcon.layoutParams.width =
            resources.getDimensionPixelSize(R.dimen.dp_14)
        binding.deviceInfo.otaUpdateIcon.layoutParams.height =
            resources.getDimensionPixelSize(R.dimen.dp_14)

    }

    private fun setupHomePopupDebugEntries() {
        // Debug entry buttons exist only in debug builds; release builds add nothing.
        if (!BuildConfig.DEBUG) return
        // The buttons use RelativeLayout rules, so any other root type gets no debug entries.
        val root = binding.root as? RelativeLayout ?: return
        val baseTop = resources.getDimensionPixelSize(androidx.appcompat.R.dimen.abc_action_bar_default_height_material)
        // 36dp row height in pixels, e.g. density 3 gives 108px. Button n sits at baseTop + n *
        // rowHeight, below the action bar height.
        val rowHeight = (36 * resources.displayMetrics.density).toInt()
        // 当前设备列表中非空的 iccid，以逗号拼接
        val debugIccids: () -> String = {
            (viewModel.deviceList.value ?: emptyList())
                .mapNotNull { info -> info.iccid?.takeIf { it.isNotBlank() } }
                .joinToString(",")
        }
        // debugIccids is invoked at click time, so it reads the device list current then, not at
        // setup.
        couponExpireDebugEntry = addHomePopupDebugButton(root, "优惠券过期", baseTop) {
            HomePopupDebugHelper.showMockCouponExpireReminder(this, debugIccids())
        }
        couponReceiveDebugEntry = addHomePopupDebugButton(root, "优惠券领取", baseTop + rowHeight) {
            // The menu bubble tips are refreshed from the callback passed to the mock reminder.
            HomePopupDebugHelper.showMockCouponReceiveReminder(this, debugIccids()) {
                viewModel.refreshMenuBubbleTips()
            }
        }
        shadowLayoutDebugEntry = addHomePopupDebugButton(
            root,
            "阴影测试",
            baseTop + (rowHeight * 2)
        ) {
            ShadowLayoutDebugLauncher.start(requireContext())
        }
        htmlShadowDebugEntry = addHomePopupDebugButton(
            root,
            "阴影测试H5",
            baseTop + (rowHeight * 3)
        ) {
            HtmlShadowDebugLauncher.start(requireContext())
        }
        flowCircleShadowDebugEntry = addHomePopupDebugButton(
            root,
            "流量实心圆",
            baseTop + (rowHeight * 4)
        ) {
            FlowCircleShadowDebugDialog.show(childFragmentManager)
        }
        marketingGiftDebugEntry = addHomePopupDebugButton(
            root,
            "主页单条优惠券弹窗",
            baseTop + (rowHeight * 5)
        ) {
            AutoMarketingDebugHelper.showMockHomeGiftTips(binding.myGiftTipsView)
        }
        marketingGiftMultiDebugEntry = addHomePopupDebugButton(
            root,
            "主页多条优惠券弹窗",
            baseTop + (rowHeight * 6)
        ) {
            AutoMarketingDebugHelper.showMockHomeGiftTipsMulti(binding.myGiftTipsView)
        }
        marketingBindGiftDebugEntry = addHomePopupDebugButton(
            root,
            "绑定卡单条优惠券弹窗",
            baseTop + (rowHeight * 7)
        ) {
            AutoMarketingDebugHelper.showMockBindGiftTips(binding.myGiftTipsView)
        }
        marketingCouponThresholdDebugEntry = addHomePopupDebugButton(
            root,
            "支付优惠券有门槛弹窗",
            baseTop + (rowHeight * 8)
        ) {
            AutoMarketingDebugHelper.showMockMarketingCouponThreshold(this)
        }
        marketingCouponNoThresholdDebugEntry = addHomePopupDebugButton(
            root,
            "支付优惠券无门槛弹窗",
            baseTop + (rowHeight * 9)
        ) {
            AutoMarketingDebugHelper.showMockMarketingCouponNoThreshold(this)
        }
        homeRealNameDebugEntry = addHomePopupDebugButton(
            root,
            "主页实名调试弹窗",
            baseTop + (rowHeight * 10)
        ) {
            DeviceNavHelper.toRealNameGuide(requireActivity())
        }
        addDeviceStep2DebugEntry = addHomePopupDebugButton(
            root,
            "第二步添加设备",
            baseTop + (rowHeight * 11)
        ) {
            AddDeviceActivity.createIntent(
                requireActivity(),
                step = 2
            )
        }
        addDeviceProvinceDebugEntry = addHomePopupDebugButton(
            root,
            "添加设备选省",
            baseTop + (rowHeight * 12)
        ) {
        }
        autoMarketingVoucherDebugEntry = addHomePopupDebugButton(
            root,
            "领券中心第三组",
            baseTop + (rowHeight * 13)
        ) {
            // Opens the voucher center positioned at the fixed debug set-meal group id.
            DeviceNavHelper.openUniPagePath(
                requireActivity(),
                "/pages/device/voucherCenter/index?positionSetmealGroupId=$DEBUG_AUTO_MARKETING_SETMEAL_GROUP_ID"
            )
        }
    }

    /**
     * Adds a labelled button to root at the top-end corner, offset by topMarginPx, and returns it.
     */
    private fun addHomePopupDebugButton(
        root: RelativeLayout,
        label: String,
        topMarginPx: Int,
        onClick: () -> Unit
    ): TextView {
        val padding = resources.getDimensionPixelSize(R.dimen.dp_6)
        return TextView(requireContext()).apply {
            text = label
            setTextColor(Color.WHITE)
            setTextSizeFromDimen(R.dimen.sp_11)
            // 0xCC000000 exceeds Int.MAX_VALUE, so Kotlin types it as Long. toInt keeps the ARGB
            // bits: black at alpha 0xCC, about 80% opaque.
            setBackgroundColor(0xCC000000.toInt())
            setPadding(padding, padding, padding, padding)
            elevation = resources.getDimension(R.dimen.dp_4)
            setOnClickListener { onClick() }
            root.addView(
                this,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    this.topMargin = topMarginPx
                    // Qualified because an unqualified resources inside TextView.apply would
                    // resolve to the TextView's resources.
                    marginEnd = this@DeviceFragment.resources.getDimensionPixelSize(R.dimen.dp_8)
                }
            )
            // Raises the button above siblings already in root, so later-inflated content does not
            // cover it.
            bringToFront()
        }
    }

    private fun isDeviceTabVisible(): Boolean {
        // Visible means added, not hidden, and with a created view. All three are needed before
        // views are touched or loading starts.
        return isAdded && !isHidden && view != null
    }

    private fun onDevicePageShow() {
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1031030011007L, "103001")
        val mainActivity = activity as? MainActivity
        // Visitor mode only refreshes the badge and visitor UI. Device info, message count and
        // zone config are loaded only for signed-in users.
        if (TokenManager.isVisitorMode()) {
            mainActivity?.refreshMineTabWxBindBadge()
            // Show can run while the view is absent, and applyVisitorModeUi touches views.
            if (view != null) {
                applyVisitorModeUi(true)
            }
        } else {
            if (view != null) {
                applyVisitorModeUi(false)
            }
            viewModel.fetchMessageNum()
            mainActivity?.refreshMineTabWxBindBadge()
            DeviceHomeDebugLog.fragment(
                "onDevicePageShow -> loadDeviceHomeInfo tabVisible=${isDeviceTabVisible()} bindIccid=${DeviceHomeDebugLog.iccidTail(DeviceInfoManager.addDeviceBindIccid)}"
            )
            viewModel.loadDeviceHomeInfo("tab_onShow")
            viewModel.loadAccelerateZoneConf(DeviceInfoManager.deviceImei)
            // A null visitorMode value counts as not a visitor here. It is read separately from
            // TokenManager's visitor check above.
            if (viewModel.visitorMode.value != true) {
                viewModel.updateUserInfoNoticeStatus(requireContext())
            }
        }
    }

    private fun onDevicePageHide() {
        // A zero start time means no page-enter event is pending. The time is reset below, so a
        // second leave call is a no-op. This stops duplicate leave events when both the hidden
        // change and onPause fire.
        if (pageEnterTime <= 0L) {
            return
        }
        // Duration in milliseconds, e.g. enter at 1000 and leave at 6000 report 5000.
        val duration = System.currentTimeMillis() - pageEnterTime
        TrackingUtil.trackPageLeave(1031030011008L, duration, "103001")
        pageEnterTime = 0L
    }

    override fun onResume() {
        super.onResume()
        // A hidden tab fragment still receives onResume, so enter tracking and loading only run
        // when it is actually shown.
        if (!isHidden) {
            onDevicePageShow()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onDevicePageHide()
            return
        }
        // The fragment can be un-hidden before it is added or has a view. The visibility check
        // keeps show logic from touching absent views.
        if (isDeviceTabVisible()) {
            onDevicePageShow()
        }
    }

    override fun onPause() {
        super.onPause()
        // A hidden fragment already reported its leave in onHiddenChanged, so only a shown page
        // reports it here.
        if (!isHidden) {
            onDevicePageHide()
        }
    }

    override fun initObserver() {


        // 设备状态
        observeSafe(viewModel.hasDevice) {
            // Device presence affects both the device area and the second-auth floating entry.
            refreshDeviceAreaVisibility()
            updateSecondAuthFloatingVisibility()
        }

        observeSafe(viewModel.devicePageLoadEnd) {
            refreshDeviceAreaVisibility()
        }

        // 设备名称：为空时隐藏
        observeSafe(viewModel.deviceName) { name ->
            if (name.isBlank()) {
                binding.deviceName.visibility = View.GONE
            } else {
                binding.deviceName.text = name
                binding.deviceName.visibility = View.VISIBLE
            }
        }

        observeSafe(viewModel.deviceSku) {
            // Null or empty SKU hides the container. The text is set before the container is
            // shown.
            if (it.isNullOrEmpty()) {
                binding.deviceSku.visibility = View.GONE
            } else {
                binding.deviceSkuText.text = it
                binding.deviceSku.visibility = View.VISIBLE
            }
        }

        observeSafe(viewModel.showDeviceSwitch) { showSwitch ->
            binding.deviceArrow.visibility = if (showSwitch) View.VISIBLE else View.GONE
        }

        observeSafe(viewModel.visitorMode) { isVisitor ->
            applyVisitorModeUi(isVisitor)
            updateSecondAuthFloatingVisibility()
        }

        // 消息数量
        observeSafe(viewModel.messageCount) { count ->

            binding.messageBadge.visibility = if (count > 0) View.VISIBLE else View.GONE


        }

        // 加载状态
        observeSafe(viewModel.loadingState) { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        // 错误消息
        observeSafe(viewModel.errorMessage) { message ->
            message?.let { showError(it) }
        }

        // Toast消息
        observeSafe(viewModel.toastMessage) { message ->
            message?.let { showToast(it) }
        }

        // 设备信息
        observeSafe(viewModel.deviceInfo) { deviceInfo ->
            DeviceHomeDebugLog.fragment(
                "activeAddTry resultFromCache cacheHit=false (observe deviceLayer=${deviceInfo.hasHomeDeviceLayer} listSize=${viewModel.deviceList.value?.size ?: 0})"
            )
            updateDeviceInfoUI(deviceInfo)
        }

        // 公告列表
        observeSafe(viewModel.noticeList) { noticeList ->
            if (noticeList.isNullOrEmpty()) {
                return@observeSafe
            }

            cachedNoticeList = noticeList

        }

        // 弹窗配置
        observeSafe(viewModel.popupConfig) {
        }

        observeSafe(viewModel.festivalCampaignPopup) { popupData ->
            if (popupData == null) return@observeSafe
            PopupManager.showFestivalCampaignPopup(
                activity = requireActivity(),
                imageUrl = popupData.imageUrl,
                showDeviceInactive = popupData.needActive,
                getImeiForHomeIcons = { getImeiForHomeIcons() },
                isCardInserted = { isCardInserted() },
                onFestivalPopupTap = { viewModel.trackFestivalPopupRedirect() },
                trackFestivalPopupRedirect = {
                    TrackingUtil.trackCustomEvent(BuryPointsConstants.E1031050011009.toLong(), "103001")
                }
            )
        }

        // 二次实名提示
        observeSafe(viewModel.secondAuthTipType) {
        }

        // 额度换算 “更新时间” 显示状态
        observeSafe(viewModel.showUpdateTimeInfo) { show ->
            binding.updateTimeInfo.root.visibility = if (show) View.VISIBLE else View.GONE
        }
        // 首次引导 WiFi 充值 Tooltip
        observeSafe(viewModel.showWifiTooltip) { show ->
            binding.wifiTooltip.root.visibility = if (show) View.VISIBLE else View.GONE
        }

        // 推荐套餐
        observeSafe(viewModel.recommendComboList) { comboList ->
         }

        // 时段流速配置
        observeSafe(viewModel.accelerateZoneConf) { response ->
         }

        // 权益提示
        observeSafe(viewModel.benefitsTipsShow) { show ->
        }

        // 服务器配置的 app 图标
        observeSafe(viewModel.appIconConfig) {
            applyAppIconConfigToUI(it)
        }

        // 轮播图
        observeSafe(viewModel.bannerList) {
            // A null banner list leaves the current banner untouched.
            it?.let { list ->
                DeviceHomeDebugLog.fragment("updateBannerUI bannerImages size=${list.size}")
                updateBannerUI(list)
            }
        }

        // 礼包列表
        observeSafe(viewModel.bannerGiftList) {

        }

        observeSafe(viewModel.recoverButtonText) {
        }

        observeSafe(viewModel.canRecover) {
        }

        observeSafe(viewModel.menuRechargeBubbleText) {
          }

        observeSafe(viewModel.menuDeviceBubbleText) {
              }

        // 定位状态管理观察者
        observeSafe(viewModel.showLocationPermissionDialog) { show ->

        }

        // GPS定位

        observeSafe(viewModel.showGpsLocationDialog) { show ->

        }

        observeSafe(viewModel.requestLocationPermission) { show ->

        }

    }

}
