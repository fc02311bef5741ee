/*
 * Drives the device home tab: it observes DeviceViewModel LiveData, turns each emitted
 * DeviceHomeInfo into the header, battery, tag grid, flow ring, real-name card, notice strip and
 * background image, and routes taps to DeviceNavHelper screens and dialogs. Device info passes
 * through updateDeviceHomeInfo, which compares it with lastDeviceInfo and reruns only the section
 * renderers whose fields changed. The visible area (device, no-device or visitor) is recomputed
 * from visitorMode, hasDevice and devicePageLoadEnd whenever any of them emits. Page enter and
 * leave tracking is paired through pageEnterTime across onResume, onPause and onHiddenChanged.
 * onDestroyView stops animators, pending posts and the background Glide request while the binding
 * still exists, and debug builds add a column of overlay buttons that launch mock popups and test
 * screens.
 */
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
import android.Manifest
import com.obnotec.zliot.ui.device.certify.RealNameEntryHelper
import com.obnotec.zliot.ui.dialog.PermissionPurposeUi
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.data.model.HomePopupConfig
import com.obnotec.zliot.ui.device.dialog.ChangeNetworkDialog
import com.obnotec.zliot.ui.device.dialog.DeviceSwitchDialog
import com.obnotec.zliot.ui.device.dialog.FestivalActivityDialog
import com.obnotec.zliot.ui.device.dialog.FestivalCampaignPopupData
import com.obnotec.zliot.ui.device.dialog.FestivalUrgencyDialog
import com.obnotec.zliot.ui.device.dialog.OtaUpdateDialog
import com.obnotec.zliot.ui.device.dialog.UpdateTimeInfoDialog
import com.obnotec.zliot.ui.device.dialog.hasCouponCard
import com.obnotec.zliot.ui.device.dialog.hasExtraDiscount
import com.obnotec.zliot.ui.device.dialog.toLastQuotaUiModel
import com.obnotec.zliot.ui.device.dialog.toMainUiModel
import com.obnotec.zliot.ui.device.dialog.toUrgencyUiModel
import com.obnotec.zliot.ui.dialog.HomePopupDialog
import android.view.MotionEvent
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.data.model.FullReductionItem
import com.obnotec.zliot.ui.device.dialog.GpsLocationDialog
import com.obnotec.zliot.ui.device.dialog.LocationPermissionDialog
import com.obnotec.zliot.ui.device.dialog.SecondAuthDialog
import com.obnotec.zliot.ui.device.dialog.WifiAiDialog
import com.obnotec.zliot.ui.payment.PaymentFragment
import com.obnotec.zliot.ui.payment.PaymentSetmealRuleMergeHelper
import com.google.gson.Gson
import kotlin.math.abs
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import android.graphics.LinearGradient
import android.graphics.Shader
import com.obnotec.zliot.utils.DeviceUtils
import kotlin.math.max
import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.manager.AdvertNavigationManager
import com.obnotec.zliot.manager.AdvertNavigationManager.AdvertExternalWebPresentation
import com.obnotec.zliot.manager.AdvertNavigationManager.AdvertNavPayload
import com.obnotec.zliot.manager.AdvertNavigationManager.AdvertNavResult
import com.obnotec.zliot.manager.AdvertNavigationManager.AdvertNavRules
import com.obnotec.zliot.manager.AdvertNavigationManager.AdvertRoutingMode
import com.obnotec.zliot.widget.DeviceNoticeView
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import com.obnotec.zliot.data.model.SplashAdvertModel
import com.obnotec.zliot.data.network.AppIconConfigResponse
import com.obnotec.zliot.manager.AutoMarketingBannerHandler
import com.obnotec.zliot.utils.TimeUtils
import kotlin.math.roundToInt
import com.obnotec.zliot.data.network.HomeRecommendItem
import com.obnotec.zliot.ui.debug.FlowCircleShadowDebugBridge


/**
 * 设备首页 Fragment
 */
class DeviceFragment : BaseFragment<FragmentDeviceBinding, DeviceViewModel>() {

    /**
     * newInstance takes no arguments, so every instance starts empty and fills itself from the
     * ViewModel; the debug group id is only put into the page path opened by the last debug
     * button.
     */
    companion object {
        fun newInstance() = DeviceFragment()
        private const val TAG = "DeviceFragment"
        private const val DEBUG_AUTO_MARKETING_SETMEAL_GROUP_ID = "1363"
    }

    /**
     * Built by calling the constructor, so this ViewModel belongs to this fragment object rather
     * than to a ViewModelStore; the lazy delegate creates it on first access from a lifecycle
     * callback or a click handler.
     */
    override val viewModel: DeviceViewModel by lazy { DeviceViewModel() }

    /**
     * Colour pulse for the percentage-style battery; startChargingAnimation will not create a
     * second one while this one is running, and stopChargingAnimation sets it back to null.
     */
    private var chargingAnimator: ValueAnimator? = null

    /**
     * Alpha pulse for the four-column battery style; it is kept together with columnChargingView
     * so a repeated request for the same column does nothing.
     */
    private var columnChargingAnimator: ValueAnimator? = null

    /**
     * The column that is pulsing now; stopColumnChargingAnimation resets its alpha to 1 before
     * forgetting it, so no column stays half transparent after the pulse moves or stops.
     */
    private var columnChargingView: View? = null

    /**
     * One ArgbEvaluator shared by every charging animation frame, so frames do not allocate a new
     * evaluator.
     */
    private val chargingColorEvaluator = ArgbEvaluator()

    // 电量柱分档阈值
    private val batteryColumnThresholds = intArrayOf(0, 20, 40, 70)

    // 刷新按钮的动画器引用
    private var refreshIconAnimator: ObjectAnimator? = null

    /**
     * Baseline for the field-by-field diff in updateDeviceHomeInfo; it stays null until the first
     * device info arrives, which forces every section to render once.
     */
    private var lastDeviceInfo: DeviceHomeInfo? = null

    /**
     * Notices currently on screen. updateNoticeList compares incoming lists against it and may
     * keep it on screen during a refresh; an empty list means the strip was cleared on purpose,
     * while null means nothing has been shown yet.
     */
    private var cachedNoticeList: List<NoticeItem>? = null

    /**
     * Device id of the last background that Glide actually delivered; it is set only in
     * onResourceReady and cleared together with lastAppliedBgImageUrl when a device has no
     * background URL.
     */
    private var lastAppliedBgDeviceId: String? = null

    /**
     * Paired with lastAppliedBgDeviceId; updateBackgroundImage compares the incoming fileUrlV2
     * with it to decide whether to keep the current drawable, retag it to another device, or clear
     * it and reload.
     */
    private var lastAppliedBgImageUrl: String? = null

    /**
     * Incremented before each Glide request and used only in log lines, so a GLIDE_READY or
     * GLIDE_FAIL entry can be matched to the request that started it.
     */
    private var bgImageLoadSeq = 0

    /**
     * Posted task that reveals the bottom fade after a background loads; it is held so a newer
     * load or onDestroyView can remove it before it runs.
     */
    private var pendingBgFadeRunnable: Runnable? = null

    /** 二次认证悬浮入口拖动状态：按下时的触点与入口位置，以及是否已判定为拖动 */
    private var secondAuthDownRawX = 0f

    /**
     * Screen coordinates of ACTION_DOWN; move deltas are measured from rawX and rawY so they stay
     * correct while the view itself moves under the finger.
     */
    private var secondAuthDownRawY = 0f

    /**
     * Entry position at ACTION_DOWN; each move places the view at this start plus the finger
     * delta, clamped to the parent.
     */
    private var secondAuthStartX = 0f

    private var secondAuthStartY = 0f

    /**
     * Set once the finger passes the touch slop on either axis and only cleared by the next
     * ACTION_DOWN, so a drag that ends back at its start still does not count as a tap.
     */
    private var secondAuthMoved = false

    /**
     * Debug overlay buttons exist only in debug builds, created by setupHomePopupDebugEntries;
     * onDestroyView nulls every one of these references so they do not outlive the view they were
     * added to.
     */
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

    /**
     * Time the tab last became visible, or 0 while no visit is open; onDevicePageHide reports only
     * when it is positive and then resets it, so each visit is reported at most once.
     */
    private var pageEnterTime: Long = 0L

    /**
     * Registered during construction because the Activity Result API requires registration before
     * the fragment is created. A grant continues to the GPS check and a refusal goes to the
     * ViewModel's denial handling.
     */
    private val requestLocationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                viewModel.checkGpsEnabled()
            } else {
                viewModel.showLocationPermissionDenied()
            }
        }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentDeviceBinding {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        return FragmentDeviceBinding.inflate(inflater, container, false)
    }

    /**
     * Both steps only touch the freshly inflated binding; the debug buttons are appended to its
     * root, so the layout must already exist.
     */
    override fun initView() {
        setupIconFonts()
        setupHomePopupDebugEntries()
    }

    /**
     * 图标字体配置
     */
    private fun setupIconFonts() {
        // Replaces the OTA icon's image with a left-to-right two-colour gradient background and
        // forces the view to a dp_14 square; the drawable is cleared so only the gradient shows.
        binding.deviceInfo.otaUpdateIcon
            .setBackground(
                GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.parseColor("#2988ff"), Color.parseColor("#9f98f9"))
                )
            )
        binding.deviceInfo.otaUpdateIcon.setImageDrawable(null) // 清空原来的 drawable
        // Width and height are written into the existing layout params object rather than a new
        // one.
        binding.deviceInfo.otaUpdateIcon.layoutParams.width =
            resources.getDimensionPixelSize(R.dimen.dp_14)
        binding.deviceInfo.otaUpdateIcon.layoutParams.height =
            resources.getDimensionPixelSize(R.dimen.dp_14)

    }

    /**
     * Non-debug builds, and any layout whose root is not a RelativeLayout, get no debug buttons.
     * Buttons are stacked from the action-bar height downward, one rowHeight apart; at density 3.0
     * rowHeight is 108px, so the button at row index 13 sits 1404px below baseTop.
     */
    private fun setupHomePopupDebugEntries() {
        if (!BuildConfig.DEBUG) return
        val root = binding.root as? RelativeLayout ?: return
        val baseTop = resources.getDimensionPixelSize(androidx.appcompat.R.dimen.abc_action_bar_default_height_material)
        // 36dp converted by hand as 36 × density, truncated toward zero by toInt.
        val rowHeight = (36 * resources.displayMetrics.density).toInt()
        // 当前设备列表中非空的 iccid，以逗号拼接
        val debugIccids: () -> String = {
            (viewModel.deviceList.value ?: emptyList())
                .mapNotNull { info -> info.iccid?.takeIf { it.isNotBlank() } }
                .joinToString(",")
        }
        // Each button is kept in a field so onDestroyView can drop it. debugIccids runs at click
        // time, so it reflects the device list at that moment and not when the button was built.
        couponExpireDebugEntry = addHomePopupDebugButton(root, "优惠券过期", baseTop) {
            HomePopupDebugHelper.showMockCouponExpireReminder(this, debugIccids())
        }
        couponReceiveDebugEntry = addHomePopupDebugButton(root, "优惠券领取", baseTop + rowHeight) {
            // The completion callback refreshes the menu bubble tips, the same follow-up that
            // showPopupReminder attaches after a real coupon claim.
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
            // The three gift-tip mocks render into the real myGiftTipsView, the same view the
            // bannerGiftList observer fills.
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
            // Opens the add-device flow directly at step 2.
            AddDeviceActivity.start(
                requireActivity(),
                initialStep = 2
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
            // The debug group id is appended to the page path as the positionSetmealGroupId query
            // parameter.
            DeviceNavHelper.openUniPagePath(
                requireActivity(),
                "/pages/device/voucherCenter/index?positionSetmealGroupId=$DEBUG_AUTO_MARKETING_SETMEAL_GROUP_ID"
            )
        }
    }

    /**
     * Builds a white label on a translucent black background, pins it to the top-end corner of
     * root at the given top margin with a dp_8 end margin, adds it and returns it so the caller
     * can keep a reference. bringToFront lifts it above siblings that were added before it.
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
            // 0xCC000000 is black with alpha 0xCC (204 of 255), converted to the signed Int that
            // Android colours use.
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
                    // The explicit label uses the fragment's resources instead of the TextView
                    // receiver that is also in scope inside these apply blocks.
                    marginEnd = this@DeviceFragment.resources.getDimensionPixelSize(R.dimen.dp_8)
                }
            )
            bringToFront()
        }
    }

    /**
     * True only while the fragment is attached, not hidden by a transaction, and has a view; it
     * gates onDevicePageShow after unhiding and is printed in debug logs.
     */
    private fun isDeviceTabVisible(): Boolean {
        return isAdded && !isHidden && view != null
    }

    /**
     * Starts the visit timer and the enter event, then branches on TokenManager's visitor flag.
     * Visitors get the visitor UI and a badge refresh only. Signed-in users get the normal UI, the
     * message count, device home info with trigger tab_onShow, accelerate-zone config for the
     * stored IMEI and, unless the ViewModel reports visitor mode, the user-info notice check. The
     * view checks cover a call that arrives with no view.
     */
    private fun onDevicePageShow() {
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1031030011007L, "103001")
        val mainActivity = activity as? MainActivity
        if (TokenManager.isVisitorMode()) {
            mainActivity?.refreshMineTabWxBindBadge()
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
                "onDevicePageShow -> loadDeviceHomeInfo tabVisible=${isDeviceTabVisible()} bindIccid=${DeviceHomeDebugLog.iccidTail(DeviceInfoManager.getAddDeviceBindIccid())}"
            )
            viewModel.loadDeviceHomeInfo("tab_onShow")
            viewModel.loadAccelerateZoneConf(DeviceInfoManager.getDeviceImei())
            // This reads the ViewModel's visitorMode, which is separate from the TokenManager
            // check that chose this branch.
            if (viewModel.visitorMode.value != true) {
                viewModel.updateUserInfoNoticeStatus(requireContext())
            }
        }
    }

    /**
     * Sends the leave event with the time since onDevicePageShow. It returns early when
     * pageEnterTime is 0, so a pause after a hide, or a hide with no earlier show, sends nothing.
     * Example: shown at 10 000 ms and hidden at 25 000 ms reports 15 000 ms.
     */
    private fun onDevicePageHide() {
        if (pageEnterTime <= 0L) {
            return
        }
        val duration = System.currentTimeMillis() - pageEnterTime
        TrackingUtil.trackPageLeave(1031030011008L, duration, "103001")
        pageEnterTime = 0L
    }

    /**
     * A fragment hidden behind another tab still receives onResume along with its activity, so the
     * show logic runs only when it is not hidden; unhiding is handled in onHiddenChanged.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            onDevicePageShow()
        }
    }

    /**
     * Tab switches arrive here instead of through onResume and onPause. Hiding closes the visit;
     * showing opens one only if the fragment is attached and has a view.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onDevicePageHide()
            return
        }
        if (isDeviceTabVisible()) {
            onDevicePageShow()
        }
    }

    /**
     * Mirrors onResume: a hidden tab already closed its visit in onHiddenChanged, and the
     * pageEnterTime guard would drop a second report anyway.
     */
    override fun onPause() {
        super.onPause()
        if (!isHidden) {
            onDevicePageHide()
        }
    }

    /**
     * hasDevice, devicePageLoadEnd and visitorMode all lead to refreshDeviceAreaVisibility,
     * directly or through applyVisitorModeUi, so the visible area is recomputed from all three
     * current values whenever one changes. One-shot signals (home popup, festival popup,
     * second-auth tip, update-time info, location dialogs, permission request) are reset in the
     * ViewModel right after handling, because LiveData redelivers the last value to a new
     * observer, for example after the view is recreated.
     */
    override fun initObserver() {
        // 设备状态
        observeSafe(viewModel.hasDevice) {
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

        // A null or empty SKU hides the whole SKU chip; otherwise the text goes into the inner
        // label and the chip is shown.
        observeSafe(viewModel.deviceSku) {
            if (it.isNullOrEmpty()) {
                binding.deviceSku.visibility = View.GONE
            } else {
                binding.deviceSkuText.text = it
                binding.deviceSku.visibility = View.VISIBLE
            }
        }

        observeSafe(viewModel.showDeviceSwitch) { showSwitch ->
            binding.deviceArrow.visibility = if (showSwitch == true) View.VISIBLE else View.GONE
        }

        observeSafe(viewModel.visitorMode) { isVisitor ->
            applyVisitorModeUi(isVisitor)
            updateSecondAuthFloatingVisibility()
        }

        // 消息数量
        observeSafe(viewModel.messageCount) { count ->

            binding.messageBadge.visibility = if (count > 0) View.VISIBLE else View.GONE
        }

        // When loading ends, the notice list is applied again with forceApply true, so an empty
        // result that was held back during loading now clears the strip.
        viewModel.loadingState.observe(viewLifecycleOwner) { isRefreshing ->
            if (isRefreshing) {
                startRefreshIconAnimation()
            } else {
                stopRefreshIconAnimation()
                updateNoticeList(viewModel.noticeList.value, true)
            }
        }
        viewModel.toastMessage.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrEmpty()) toast(msg)
        }
        // An empty string is skipped, so a reset emission shows no toast.
        viewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
            if (msg.isEmpty()) return@observe
            toast(msg)
        }

        // A null value is only logged and the screen keeps what it showed. Non-null values go
        // through the diffing updater, then the second-auth entry is checked again because it
        // depends on productType.
        viewModel.deviceInfo.observe(viewLifecycleOwner) { di ->
            logBg("deviceInfo LiveData emit id=${di?.id} name=${di?.deviceName} url=${bgUrlForLog(di?.fileUrlV2)} ${shortCallStack()}")
            if (di == null) return@observe
            updateDeviceHomeInfo(di)
            updateSecondAuthFloatingVisibility()
        }
        viewModel.noticeList.observe(viewLifecycleOwner) { noticeList ->
            updateNoticeList(noticeList)
        }
        viewModel.popupConfig.observe(viewLifecycleOwner) { popupConfig ->
            if (popupConfig != null) {
                showPopupReminder(popupConfig)
                viewModel.clearPopupConfig()
            }
        }
        // The ViewModel's copy is cleared once the dialog chain starts; the popup object itself
        // stays captured in the dialog callbacks for the later order and not-remind actions.
        viewModel.festivalCampaignPopup.observe(viewLifecycleOwner) { popup ->
            if (popup != null) {
                LogUtils.i("FestivalPopup", "Fragment observe → showFestivalCampaignPopup title=${popup.content.title} pkgs=${popup.group.conStoreSetmealDetailList?.size}")
                showFestivalCampaignPopup(popup)
                viewModel.clearFestivalCampaignPopup()
            }
        }
        viewModel.secondAuthTipType.observe(viewLifecycleOwner) { tipType ->
            if (tipType != null) {
                showSecondAuthDialog(tipType)
                viewModel.clearSecondAuthTipType()
            }
        }
        viewModel.showUpdateTimeInfo.observe(viewLifecycleOwner) { shouldShow ->
            if (shouldShow) {
                showUpdateTimeInfoDialog()
                viewModel.resetUpdateTimeInfoShown()
            }
        }
        // 监听WiFi提示框显示状态
        viewModel.showWifiTooltip.observe(viewLifecycleOwner) { show ->
            if (show) {
                // Entrance animation: the card starts transparent at 20% scale, pushed down by 80%
                // of its current height, then grows to full size and position over 750 ms after a
                // 150 ms delay. Hiding is immediate, with no exit animation.
                binding.wifiTooltipBoxCard.apply {
                    visibility = View.VISIBLE
                    alpha = 0f
                    scaleX = 0.2f
                    scaleY = 0.2f
                    translationY = height * 0.8f

                    animate()
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .translationY(0f)
                        .setDuration(750)
                        .setStartDelay(150)
                        .start()
                }
            } else {
                binding.wifiTooltipBoxCard.visibility = View.GONE
            }
        }
        // Only the size is logged; nothing in this fragment renders the recommended combos from
        // this observer.
        viewModel.recommendComboList.observe(viewLifecycleOwner) { comboList ->
            LogUtils.d("DeviceFragment", "推荐套餐数据更新: ${comboList.size} 条")
        }
        viewModel.accelerateZoneConf.observe(viewLifecycleOwner) { conf ->
            updateAccelerateZoneEntry(conf)
        }
        viewModel.benefitsTipsShow.observe(viewLifecycleOwner) { visible ->
            updateBenefitsEntrance(visible, viewModel.benefitsTipsTxt.value.orEmpty())
        }
        viewModel.appIconConfig.observe(viewLifecycleOwner) { iconConfig ->
            iconConfig?.let { updateMenuIcons(it) }
        }
        viewModel.bannerList.observe(viewLifecycleOwner) { banners ->
            updateBannerList(banners)
        }
        // An empty gift list leaves whatever myGiftTipsView already shows; only a non-empty list
        // replaces it.
        viewModel.bannerGiftList.observe(viewLifecycleOwner) { giftList ->
            if (giftList.isNotEmpty()) binding.myGiftTipsView.showItems(giftList)
        }
        // 监听恢复套餐按钮文本
        viewModel.recoverButtonText.observe(viewLifecycleOwner) { text ->
            if (text.isEmpty()) return@observe
            // Empty text keeps the previous label rather than blanking the button.
            binding.btnRecoverText.text = text
        }
        // 监听恢复套餐按钮可用性
        viewModel.canRecover.observe(viewLifecycleOwner) { enabled ->
            binding.btnRecover.isEnabled = enabled
            // The button and its inner label are toggled together, so the label's enabled-state
            // styling follows the button.
            binding.btnRecoverText.isEnabled = enabled
        }
        // 充值气泡提示
        viewModel.menuRechargeBubbleText.observe(viewLifecycleOwner) { bubbleText ->
            if (bubbleText.isEmpty()) {
                binding.menuRechargeBubble.visibility = View.GONE
            } else {
                binding.menuRechargeBubble.text = bubbleText
                binding.menuRechargeBubble.visibility = View.VISIBLE
            }
        }
        // 设备菜单气泡提示
        viewModel.menuDeviceBubbleText.observe(viewLifecycleOwner) { bubbleText ->
            if (bubbleText.isEmpty()) {
                binding.menuDeviceBubble.visibility = View.GONE
            } else {
                binding.menuDeviceBubble.text = bubbleText
                binding.menuDeviceBubble.visibility = View.VISIBLE
            }
        }
        // The location flow arrives as three separate flags: the explanation dialog, the GPS
        // dialog and the system permission request. Each flag is reset in the ViewModel after it
        // is acted on.
        viewModel.showLocationPermissionDialog.observe(viewLifecycleOwner) { shouldShow ->
            if (shouldShow) {
                showLocationPermissionDialog()
                viewModel.resetLocationPermissionDialog()
            }
        }
        viewModel.showGpsLocationDialog.observe(viewLifecycleOwner) { shouldShow ->
            if (shouldShow) {
                showGpsLocationDialog()
                viewModel.resetGpsLocationDialog()
            }
        }
        viewModel.requestLocationPermission.observe(viewLifecycleOwner) { shouldRequest ->
            if (shouldRequest) {
                //申请定位权限
                requestLocationPermissionWithPurpose()
                viewModel.resetRequestLocationPermission()
            }
        }
    }


    /**
     * Passes the fine-location permission, the purpose title and message strings and the child
     * fragment manager, under the tag location_purpose; the launcher it may trigger is the one
     * registered at construction.
     */
    private fun requestLocationPermissionWithPurpose() {
        // Both paths end in checkGpsEnabled. userAgreedToRequest goes through the launcher, whose denied
        // branch reports the denial.
        PermissionPurposeUi.withPurposeIfNeeded(
            context = requireContext(),
            fragmentManager = childFragmentManager,
            permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            title = getString(R.string.permission_purpose_location_title),
            message = getString(R.string.huawei_permission_tips_content),
            alreadyGranted = { viewModel.checkGpsEnabled() },
            userAgreedToRequest = { requestLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION) },
            tag = "location_purpose"
        )
    }

    /**
     * Wires every static click target once. Recharge from the flow card and from the menu lead to
     * the same place with the current deviceInfo, which may be null, and differ only in tracking
     * code. The refresh icon and the update-time row both call viewModel.refresh, which drives
     * loadingState and so the spinning icon.
     */
    override fun initEvent() {
        binding.deviceNameArea.setOnClickListener { showDeviceSwitchDialog() }
        binding.btnMessage.setOnClickListener { DeviceNavHelper.toMessageCenter(requireActivity()) }
        binding.btnExitVisitor.setOnClickListener { DeviceNavHelper.exitVisitorMode() }
        binding.btnRecover.setOnClickListener { viewModel.recoverDevice() }
        binding.flowCard.root.setOnClickListener { DeviceNavHelper.toMyPackage(requireActivity()) }
        binding.flowCard.btnRecharge.setOnClickListener {
            TrackingUtil.trackClick(1031030012023)
            DeviceNavHelper.goToChargeCenterFromDeviceHome(requireActivity(), viewModel.deviceInfo.value)
        }
        binding.realnameCard.root.setOnClickListener {
            // The IMEI is read at click time; it is null when no device info has loaded, and the
            // helper is still called.
            val imei = viewModel.deviceInfo.value?.imei
            RealNameEntryHelper.enterRealNameGuide(
                requireActivity(),
                deviceImei = imei
            )
        }
        binding.menuRecharge.setOnClickListener {
            TrackingUtil.trackClick(1031030012026)
            DeviceNavHelper.goToChargeCenterFromDeviceHome(requireActivity(), viewModel.deviceInfo.value)
        }
        binding.menuDevice.setOnClickListener { 
            TrackingUtil.trackClick(1031030012024)
            DeviceNavHelper.toDeviceManage(requireActivity()) 
        }
        binding.menuService.setOnClickListener {
            TrackingUtil.trackClick(1031030012029)
            val di = viewModel.deviceInfo.value
            val exists = viewModel.hasDevice.value == true
            // Category, ICCID and whether a device exists are all read from LiveData at click
            // time.
            DeviceNavHelper.toCustomerService(requireActivity(), di?.categoryId, di?.iccid, exists)
        }
        binding.menuCoupon.setOnClickListener { 
            TrackingUtil.trackClick(1031030012027)
            DeviceNavHelper.toCouponCenter(requireActivity(), null) 
        }
        binding.menuPackage.setOnClickListener { 
            TrackingUtil.trackClick(1031030012025)
            DeviceNavHelper.toMyPackage(requireActivity()) 
        }
        binding.menuDiagnosis.setOnClickListener { 
            TrackingUtil.trackClick(1031030012030)
            DeviceNavHelper.toAbnormalDiagnosis(requireActivity())
        }
        binding.btnAddDevice.setOnClickListener { 
            TrackingUtil.trackClick(1031030012020)
            DeviceNavHelper.toAddDevice(requireActivity()) 
        }
        binding.btnUserManual.setOnClickListener {
            TrackingUtil.trackClick(1031030012302)
            DeviceNavHelper.toUserManual(requireActivity())
        }
        binding.deviceInfo.refreshIcon.setOnClickListener { viewModel.refresh() }
        binding.deviceInfo.updateTimeArea.setOnClickListener { viewModel.refresh() }
        binding.deviceInfo.networkSwitch.setOnClickListener { showChangeNetworkDialog() }
        // 两个测速入口共用同一个跳转逻辑
        val openSpeedCheck = { openSpeedEntry(this@DeviceFragment) }
        binding.deviceInfo.speedEntryMultiConn.setOnClickListener { onSpeedEntryMultiConn(openSpeedCheck, it) }
        binding.deviceInfo.speedEntryLiveAccel.setOnClickListener { onSpeedEntryLiveAccel(openSpeedCheck, it) }
        binding.speedZoneFloatingIcon.setOnClickListener { onSpeedZoneFloating(this@DeviceFragment, it) }
        // The floating entry gets a touch listener instead of a click listener because it has to
        // tell drags from taps.
        setupSecondAuthFloatingEntry()
        binding.deviceInfo.otaUpdateIcon.setOnClickListener { onOtaUpdate(this@DeviceFragment, it) }
        binding.btnWifiAi.setOnClickListener { onWifiAi(this@DeviceFragment, it) }
        // 关闭WiFi提示框
        binding.btnCloseWifiTooltip.setOnClickListener { onCloseWifiTooltip(this@DeviceFragment, it) }
        // 一键复制ICCID
        binding.deviceInfo.copyIccid.setOnClickListener { onCopyIccid(this@DeviceFragment, it) }
        // 一键复制IMEI
        binding.deviceInfo.copyImei.setOnClickListener { onCopyImei(this@DeviceFragment, it) }
    }

    /**
     * Tracks and navigates using the given fragment's context. Both inline speed entries use it,
     * while onSpeedZoneFloating reaches the same screen with its own tracking code.
     */
    private fun openSpeedEntry(fragment: DeviceFragment) {
        TrackingUtil.trackClick(1031030012345L)
        DeviceNavHelper.toSpeedZone(fragment.requireContext())
    }

    /**
     * Receives the shared openSpeedCheck lambda and simply invokes it.
     */
    private fun onSpeedEntryMultiConn(function: () -> Unit, view: View) {
        function()
    }

    private fun onSpeedEntryLiveAccel(function: () -> Unit, view: View) {
        function()
    }

    private fun onSpeedZoneFloating(fragment: DeviceFragment, view: View) {
        TrackingUtil.trackClick(1031030012344L)
        DeviceNavHelper.toSpeedZone(fragment.requireContext())
    }

    private fun onOtaUpdate(fragment: DeviceFragment, view: View) {
        fragment.showOtaUpdateDialog()
    }

    private fun onWifiAi(fragment: DeviceFragment, view: View) {
        // The tooltip is hidden first, so it is gone before the Wi-Fi dialog appears.
        fragment.viewModel.hideWifiTooltip()
        fragment.showWifiAiDialog()
    }

    private fun onCloseWifiTooltip(fragment: DeviceFragment, view: View) {
        fragment.viewModel.hideWifiTooltip()
    }

    private fun onCopyIccid(fragment: DeviceFragment, view: View) {
        // A missing or empty ICCID copies nothing and shows no toast.
        val iccid = (fragment.viewModel.deviceInfo.value as? DeviceHomeInfo)?.iccid
        if (!iccid.isNullOrEmpty()) fragment.copyToClipboard(iccid, "ICCID")
    }

    private fun onCopyImei(fragment: DeviceFragment, view: View) {
        val imei = (fragment.viewModel.deviceInfo.value as? DeviceHomeInfo)?.imei
        if (!imei.isNullOrEmpty()) fragment.copyToClipboard(imei, "IMEI")
    }

    /**
     * Nothing happens until the device list has loaded and holds at least two devices;
     * currentIndex falls back to 0. The selection callback logs the from and to background URLs,
     * which helps trace updateBackgroundImage, and then passes the chosen index to switchDevice.
     */
    private fun showDeviceSwitchDialog() {
        val deviceList = viewModel.deviceList.value ?: return
        val currentIndex = viewModel.currentDeviceIndex.value ?: 0
        if (deviceList.size <= 1) return
        val dialog = DeviceSwitchDialog.newInstance(deviceList, currentIndex)
        dialog.setOnDeviceSelectedListener { position ->
            val fromDevice = deviceList.getOrNull(currentIndex)
            val toDevice = deviceList.getOrNull(position)
            logBg(
                "switchDevice selected index=$position from[id=${fromDevice?.id}, name=${fromDevice?.deviceName}, url=${bgUrlForLog(fromDevice?.fileUrlV2)}] " +
                    "to[id=${toDevice?.id}, name=${toDevice?.deviceName}, url=${bgUrlForLog(toDevice?.fileUrlV2)}]"
            )
            viewModel.switchDevice(position)
        }
        dialog.show(childFragmentManager, "DeviceSwitchDialog")
    }

    /**
     * Needs loaded device info. After a change, the operator label is set at once from the new
     * confIsp instead of waiting for the next device info; the next updateDeviceHomeInfo with a
     * changed confIsp writes it again from the server value.
     */
    private fun showChangeNetworkDialog() {
        val info = viewModel.deviceInfo.value ?: return
        val dialog = ChangeNetworkDialog.newInstance(info.iccid, info.confIsp)
        dialog.setOnNetworkChangedListener { newConfIsp ->
            viewModel.updateNetworkIsp(newConfIsp)
            binding.deviceInfo.networkName.text = getOperatorName(newConfIsp)
        }
        dialog.show(childFragmentManager, "ChangeNetworkDialog")
    }

    private fun showUpdateTimeInfoDialog() {
        UpdateTimeInfoDialog.newInstance().show(childFragmentManager, "UpdateTimeInfoDialog")
    }

    /**
     * Checks the cached info first, so a device with no new version, or one that is offline, gets
     * a toast without any network call. Otherwise it refreshes device data and checks the same two
     * conditions on the fresh info before opening the dialog, since either may have changed. The
     * isAdded check drops the callback if the fragment was detached while the refresh ran.
     */
    private fun showOtaUpdateDialog() {
        val info = viewModel.deviceInfo.value ?: return
        if (info.newVersion.isNullOrEmpty()) {
            toast("已经是最新版本啦")
            return
        }

        if (!info.onlineState) {
            toast("此设备处于离线状态，暂时无法进行固件升级")
            return
        }

        viewModel.refreshDevicePageForOta(
            onComplete = {
                if (!isAdded) return@refreshDevicePageForOta

                val latestInfo = viewModel.deviceInfo.value ?: return@refreshDevicePageForOta

                if (latestInfo.newVersion.isNullOrEmpty()) {
                    toast("已经是最新版本啦")
                    return@refreshDevicePageForOta
                }

                if (!latestInfo.onlineState) {
                    toast("此设备处于离线状态，暂时无法进行固件升级")
                    return@refreshDevicePageForOta
                }

                val dialog = OtaUpdateDialog.newInstance(
                    deviceImei = latestInfo.imei,
                    currentVersion = latestInfo.version,
                    newVersion = latestInfo.newVersion,
                    productMode = latestInfo.productMode
                )
                dialog.show(childFragmentManager, "OtaUpdateDialog")
            }
        )
    }

    /**
     * Builds a comma-joined list of non-blank ICCIDs from all devices; ICCIDs A1, blank, null and
     * B2 give "A1,B2". Only popupType 5 gets a coupon-claim close listener, which refreshes the
     * menu bubble tips.
     */
    private fun showPopupReminder(popupConfig: PopupConfig) {
        val iccids = viewModel.deviceList.value.orEmpty()
            .mapNotNull { it.iccid?.takeIf { value -> value.isNotBlank() } }
            .joinToString(",")
        val dialog = HomePopupDialog.newInstance(
            config = HomePopupConfig(
                popupRecordId = popupConfig.popupRecordId,
                popupType = popupConfig.popupType,
                popupName = popupConfig.popupName,
                image = popupConfig.imageUrl,
                tips = popupConfig.tips,
                coupons = popupConfig.coupons,
                popupMarketing = popupConfig.popupMarketing
            ),
            iccids = iccids
        )
        if (popupConfig.popupType == 5) {
            dialog.onCouponClaimSucceededCloseListener = {
                viewModel.refreshMenuBubbleTips()
            }
        }
        dialog.show(childFragmentManager, "HomePopupDialog")
    }

    /**
     * Opens the main campaign dialog at the normal price (applyExtraDiscount false). The urgency
     * follow-up is allowed only when the popup has both an extra discount and a coupon card; then
     * closing the main dialog opens FestivalUrgencyDialog and onBeforeDismissByClose reports true,
     * otherwise false. Close and order taps are tracked with the not-remind checkbox state, and
     * checkbox changes go to the ViewModel with the dialog's completion callback.
     */
    private fun showFestivalCampaignPopup(popup: FestivalCampaignPopupData) {
        val urgencyEligible = popup.hasExtraDiscount() && popup.hasCouponCard()
        LogUtils.i(
            "FestivalPopup",
            "Dialog.show main urgencyEligible=$urgencyEligible " +
                "discount=${popup.content.discountAmount} couponShow=${popup.couponShowFlag} " +
                "hasCoupon=${popup.hasCouponCard()}"
        )
        FestivalActivityDialog.show(
            fragmentManager = childFragmentManager,
            model = popup.toMainUiModel(),
            onClose = { checkNotRemind ->
                trackFestivalCampaignClose(checkNotRemind)
            },
            onOrderClick = { pkg, checkNotRemind ->
                trackFestivalCampaignOrder(pkg.id, checkNotRemind)
                openFestivalPayment(
                    popup = popup,
                    packageId = pkg.id,
                    applyExtraDiscount = false
                )
            },
            onBeforeDismissByClose = {
                if (urgencyEligible) {
                    showFestivalUrgencyPopup(popup)
                    true
                } else {
                    false
                }
            },
            onNotRemindChanged = { checkNotRemind, onDone ->
                viewModel.toggleFestivalCampaignNotRemind(
                    popupRecordId = popup.popupRecordId,
                    checked = checkNotRemind,
                    onDone = onDone
                )
            }
        )
    }

    /**
     * The first lambda switches to the last-quota offer. If the main dialog is still present under
     * the tag FestivalActivityDialog it is updated in place and its callbacks are rewired so
     * orders apply the extra discount; otherwise a new dialog opens with the same wiring.
     * onBeforeDismissByClose is cleared, so a second close does not bring the urgency popup back.
     * The second lambda dismisses the main dialog, allowing state loss.
     */
    private fun showFestivalUrgencyPopup(popup: FestivalCampaignPopupData) {
        FestivalUrgencyDialog.show(
            childFragmentManager,
            popup.toUrgencyUiModel(),
            {
                // Looks up the main dialog by the tag it was shown under; a null result means it
                // is no longer in the child fragment manager.
                val activityDialog = childFragmentManager.findFragmentByTag("FestivalActivityDialog") as? FestivalActivityDialog
                if (activityDialog != null) {
                    activityDialog.updateUiModel(popup.toLastQuotaUiModel())
                    activityDialog.onClose = { checkNotRemind ->
                        trackFestivalCampaignClose(checkNotRemind)
                    }
                    activityDialog.onOrderClick = { pkg, checkNotRemind ->
                        trackFestivalCampaignOrder(pkg.id, checkNotRemind)
                        openFestivalPayment(
                            popup = popup,
                            packageId = pkg.id,
                            applyExtraDiscount = true
                        )
                    }
                    activityDialog.onBeforeDismissByClose = null
                    activityDialog.onNotRemindChanged = { checkNotRemind, onDone ->
                        viewModel.toggleFestivalCampaignNotRemind(
                            popupRecordId = popup.popupRecordId,
                            checked = checkNotRemind,
                            onDone = onDone
                        )
                    }
                } else {
                    FestivalActivityDialog.show(
                        fragmentManager = childFragmentManager,
                        model = popup.toLastQuotaUiModel(),
                        onClose = { checkNotRemind ->
                            trackFestivalCampaignClose(checkNotRemind)
                        },
                        onOrderClick = { pkg, checkNotRemind ->
                            trackFestivalCampaignOrder(pkg.id, checkNotRemind)
                            openFestivalPayment(
                                popup = popup,
                                packageId = pkg.id,
                                applyExtraDiscount = true
                            )
                        },
                        onNotRemindChanged = { checkNotRemind, onDone ->
                            viewModel.toggleFestivalCampaignNotRemind(
                                popupRecordId = popup.popupRecordId,
                                checked = checkNotRemind,
                                onDone = onDone
                            )
                        }
                    )
                }
            },
            {
                (childFragmentManager.findFragmentByTag("FestivalActivityDialog") as? FestivalActivityDialog)
                    ?.dismissAllowingStateLoss()
            }
        )
    }

    /**
     * Sends the current ICCID (an empty string when there is none), the checkbox as 1 or 0 and the
     * chosen package id under the key setmealId.
     */
    private fun trackFestivalCampaignOrder(setmealId: String, checkNotRemind: Boolean) {
        val iccid = viewModel.deviceInfo.value?.iccid.orEmpty()
        TrackingUtil.trackClick(
            1071070142344L,
            mapOf(
                "iccid" to iccid,
                "checkNotRemind" to if (checkNotRemind) 1 else 0,
                "setmealId" to setmealId
            )
        )
    }

    /**
     * Same payload as the order event without the package id, under its own tracking code.
     */
    private fun trackFestivalCampaignClose(checkNotRemind: Boolean) {
        val iccid = viewModel.deviceInfo.value?.iccid.orEmpty()
        TrackingUtil.trackClick(
            1071070142345L,
            mapOf(
                "iccid" to iccid,
                "checkNotRemind" to if (checkNotRemind) 1 else 0
            )
        )
    }

    /**
     * The IMEI is captured when the dialog is built, not when confirm is tapped. Both confirm and
     * close tell the ViewModel the dialog ended; confirm first opens the secondary-auth page with
     * a timestamp and a tracking code distinct from the floating entry's.
     */
    private fun showSecondAuthDialog(tipType: Int) {
        val imei = viewModel.deviceInfo.value?.imei
        val dialog = SecondAuthDialog.newInstance(tipType)
        dialog.setCallbacks(
            onConfirm = {
                // 确认后进入二次鉴权页
                DeviceNavHelper.openSecondaryAuth(
                    context = requireContext(),
                    imei = imei,
                    trackingCode = 1031030012348L,
                    includeTimestamp = true
                )
                viewModel.onSecondAuthDialogClosed()
            },
            onClose = {
                viewModel.onSecondAuthDialogClosed()
            }
        )
        dialog.show(childFragmentManager, "SecondAuthDialog")
    }

    /**
     * 将二次认证悬浮入口按“距右边距”重新定位。
     */
    private fun positionSecondAuthFloatingEntry(entry: View) {
        // Posted so that widths are measured; it does nothing if the entry is hidden or either
        // width is still 0. The right margin is parent.width × 32 / 750: a 1080px parent gives
        // 46.08px, so a 200px entry lands at x = 833.92. coerceAtLeast(0) keeps a wide entry from
        // going past the left edge.
        val parent = entry.parent as? View ?: return
        entry.post {
            if (entry.visibility != View.VISIBLE || parent.width <= 0 || entry.width <= 0) return@post
            val rightMarginPx = parent.width / 750f * 32f
            entry.x = (parent.width - entry.width - rightMarginPx).coerceAtLeast(0f)
        }
    }

    /**
     * Positions the entry once, then handles touches by hand. ACTION_DOWN records the finger and
     * view start and returns true, so MOVE and UP follow. MOVE drags the view, clamped inside the
     * parent. UP with no drag counts as a tap: performClick keeps click semantics for
     * accessibility, then the secondary-auth page opens. If dp_4 resolves to 12px, a 10px wobble
     * is still a tap and a 13px move is a drag.
     */
    private fun setupSecondAuthFloatingEntry() {
        val touchSlop = resources.getDimensionPixelSize(R.dimen.dp_4)
        positionSecondAuthFloatingEntry(binding.secondAuthFloating)
        // 可拖动的悬浮入口：位移超过阈值视为拖动，否则抬起时按点击处理
        binding.secondAuthFloating.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    secondAuthDownRawX = event.rawX
                    secondAuthDownRawY = event.rawY
                    secondAuthStartX = view.x
                    secondAuthStartY = view.y
                    secondAuthMoved = false
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - secondAuthDownRawX
                    val dy = event.rawY - secondAuthDownRawY
                    if (abs(dx) > touchSlop || abs(dy) > touchSlop) {
                        secondAuthMoved = true
                    }
                    // With no parent view there is nothing to clamp against, so the event is
                    // consumed and the view stays put.
                    val parent = view.parent as? View ?: return@setOnTouchListener true
                    val maxX = (parent.width - view.width).coerceAtLeast(0).toFloat()
                    val maxY = (parent.height - view.height).coerceAtLeast(0).toFloat()
                    view.x = (secondAuthStartX + dx).coerceIn(0f, maxX)
                    view.y = (secondAuthStartY + dy).coerceIn(0f, maxY)
                    true
                }
                MotionEvent.ACTION_UP -> {
                    if (!secondAuthMoved) {
                        view.performClick()
                        DeviceNavHelper.openSecondaryAuth(
                            context = requireContext(),
                            imei = viewModel.deviceInfo.value?.imei,
                            trackingCode = 1031030012347L,
                            includeTimestamp = true
                        )
                    }
                    true
                }
                // A cancelled gesture is consumed without opening anything; the view stays where
                // the drag left it.
                MotionEvent.ACTION_CANCEL -> true
                else -> false
            }
        }
    }

    /**
     * 根据当前绑定设备状态切换二次认证入口可见性。
     */
    private fun updateSecondAuthFloatingVisibility() {
        // Shown only when the device list is non-empty, the ViewModel is not in visitor mode and
        // the current device's productType is exactly 1; a null deviceInfo gives a null
        // productType and hides it. The entry is positioned again each time it is shown, because
        // its width or the parent's may have changed.
        val shouldShow = !(
            viewModel.deviceList.value.orEmpty().isEmpty() ||
                viewModel.visitorMode.value == true ||
                viewModel.deviceInfo.value?.productType != 1
            )
        binding.secondAuthFloating.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (shouldShow) {
            positionSecondAuthFloatingEntry(binding.secondAuthFloating)
        }
    }

    private fun showWifiAiDialog() {
        // Passes the IMEI, connected-device count and online state from the cached info and does
        // nothing before info loads; the last argument is the literal true.
        val info = viewModel.deviceInfo.value ?: return
        val dialog = WifiAiDialog.newInstance(
            info.imei,
            info.connectedDeviceNumber,
            info.onlineState,
            true
        )
        dialog.show(childFragmentManager, "WifiAiDialog")
    }

    private fun showLocationPermissionDialog() {
        val dialog = LocationPermissionDialog.newInstance()
        dialog.show(childFragmentManager, "LocationPermissionDialog")
    }

    private fun showGpsLocationDialog() {
        val dialog = GpsLocationDialog.newInstance()
        dialog.show(childFragmentManager, "GpsLocationDialog")
    }

    /**
     * The chosen package is matched by id or setmealId; if it is not in the popup's list, the tap
     * does nothing. Every package gets the popup's setmealType, or 2 when that is missing or 0.
     * Order state goes into CurrentOrderManager before PaymentFragment starts: orderInfo is the
     * normalized chosen package, and setmealGroupInfo is a copy of the group holding only that
     * package, enriched by PaymentSetmealRuleMergeHelper.
     */
    private fun openFestivalPayment(
        popup: FestivalCampaignPopupData,
        packageId: String,
        applyExtraDiscount: Boolean
    ) {
        val selectedPackage = popup.group.conStoreSetmealDetailList
            .orEmpty()
            .firstOrNull { it.id == packageId || it.setmealId == packageId }
            ?: return
        val deviceInfo = viewModel.deviceInfo.value
        val setmealType = popup.content.setmealType?.takeIf { it != 0 } ?: 2
        // comboGroup, iccid and imei are filled in only where they are null.
        val normalizedPackageList = popup.group.conStoreSetmealDetailList
            .orEmpty()
            .map { packageItem ->
                packageItem.copy(
                    setmealType = setmealType,
                    comboGroup = packageItem.comboGroup ?: popup.group.id,
                    iccid = packageItem.iccid ?: deviceInfo?.iccid,
                    imei = packageItem.imei ?: deviceInfo?.imei
                )
            }
        // Found again in the normalized list so the stored package carries the filled-in ICCID,
        // IMEI and group; the copy fallback only carries setmealType if no match is found.
        val normalizedSelectedPackage = normalizedPackageList.firstOrNull {
            it.id == selectedPackage.id || it.setmealId == selectedPackage.setmealId
        } ?: selectedPackage.copy(
            setmealType = setmealType
        )
        // The structured list wins; otherwise the group's raw fullReduction string is parsed as
        // JSON, which may give null.
        val fullReductionRules = popup.group.fullReductionList
            ?: parseFestivalFullReduction(popup.group.fullReduction)
        // Copy holding the full package list, with defaultSetmealId pointing at the chosen
        // package; it is narrowed to that one package below, and only the narrowed copy reaches
        // the payment flow.
        val selectedGroupForOrder = popup.group.copy(
            defaultSetmealId = normalizedSelectedPackage.setmealId ?: popup.group.defaultSetmealId,
            conStoreSetmealDetailList = normalizedPackageList,
            fullReductionList = fullReductionRules
        )
        val selectedSetmealForOrder = selectedGroupForOrder.copy(
            defaultSetmealId = normalizedSelectedPackage.setmealId ?: selectedGroupForOrder.defaultSetmealId,
            conStoreSetmealDetailList = listOf(normalizedSelectedPackage)
        )
        CurrentOrderManager.orderInfo = normalizedSelectedPackage
        CurrentOrderManager.setmealGroupInfo =
            PaymentSetmealRuleMergeHelper.enrichSetmealGroupWithRechargeCenterId(selectedSetmealForOrder)
        // Discount arguments are set only on the last-quota path: discountType CAMPAIGN, the
        // popup's discountAmount (0.0 when missing) and its content id; the normal path passes
        // null and 0.0. The coupon filter uses the popup coupon's id, then the content's couponId,
        // as strings.
        val fragment = PaymentFragment.newInstanceForCampaign(
            setmealId = normalizedSelectedPackage.setmealId,
            setmealGroupId = null,
            pageForm = "deviceIndexFestivalCampaign",
            discountType = if (applyExtraDiscount) "CAMPAIGN" else null,
            immediateDiscountMoney = if (applyExtraDiscount) popup.content.discountAmount ?: 0.0 else 0.0,
            holidayPopupContentId = if (applyExtraDiscount) popup.content.holidayPopupContentId else null,
            filterCouponId = popup.coupon?.id?.toString() ?: popup.content.couponId?.toString()
        )
        FragmentHolderActivity.start(requireContext(), fragment)
    }

    /**
     * Null or blank input returns null without parsing, and malformed JSON is caught by
     * runCatching and also gives null. A JSON null literal makes Gson return null, which the safe
     * call keeps; "[]" gives an empty list.
     */
    private fun parseFestivalFullReduction(raw: String?): List<FullReductionItem>? {
        if (raw.isNullOrBlank()) return null
        return runCatching {
            Gson().fromJson(raw, Array<FullReductionItem>::class.java)?.toList()
        }.getOrNull()
    }

    /**
     * Only the visitor case is handled here; loading for signed-in users starts from
     * onDevicePageShow on resume or unhide.
     */
    override fun initData() {
        // 游客模式下不加载设备信息。
        if (TokenManager.isVisitorMode()) {
            LogUtils.d("DeviceFragment", "[游客模式] 不加载设备信息")
            applyVisitorModeUi(true)
        }
    }

    /**
     * Reacts only while logged in. A bound event reloads the home info whether or not the tab is
     * visible; an unbound event passes the event's IMEI to the ViewModel, or null when obj1 is not
     * a String.
     */
    override fun onMainEvent(event: MyEvent) {
        super.onMainEvent(event)
        // 绑定成功后刷新设备页
        if (event.eventTag == EventTag.EVENT_DEVICE_BOUND && TokenManager.isLoggedIn()) {
            val imei = event.obj1 as? String
            DeviceHomeDebugLog.fragment(
                "EVENT_DEVICE_BOUND -> loadDeviceHomeInfo imei=${DeviceHomeDebugLog.imeiTail(imei)} " +
                    "tabVisible=${isDeviceTabVisible()} hidden=$isHidden bindIccid=${DeviceHomeDebugLog.iccidTail(DeviceInfoManager.getAddDeviceBindIccid())}"
            )
            viewModel.loadDeviceHomeInfo(trigger = "event_device_bound")
        }
        // 解绑成功后交由 ViewModel 处理
        if (event.eventTag == EventTag.EVENT_DEVICE_UNBOUND && TokenManager.isLoggedIn()) {
            val imei = event.obj1 as? String
            DeviceHomeDebugLog.fragment(
                "EVENT_DEVICE_UNBOUND -> onDeviceUnbound imei=${DeviceHomeDebugLog.imeiTail(imei)} tabVisible=${isDeviceTabVisible()} hidden=$isHidden"
            )
            viewModel.onDeviceUnbound(imei)
        }

    }

    /**
     * Visitor mode hides the message button, badge and manual button and forces the no-device
     * area. Leaving visitor mode delegates to refreshDeviceAreaVisibility, which checks the
     * ViewModel's visitorMode again and switches straight back to the visitor UI if it is true, so
     * the ViewModel flag wins over the argument.
     */
    private fun applyVisitorModeUi(isVisitor: Boolean) {
        // 游客模式下显示游客头部
        binding.visitorModeHeader.visibility = if (isVisitor) View.VISIBLE else View.GONE
        if (isVisitor) {
            binding.btnMessage.visibility = View.GONE
            binding.messageBadge.visibility = View.GONE
            binding.btnUserManual.visibility = View.GONE
            applyNoDeviceAreaVisibility(showNoDevice = true)
        } else {
            refreshDeviceAreaVisibility()
        }
    }

    /**
     * Three outcomes for signed-in users: a device shows the device area; no device after loading
     * has ended shows the no-device area; no device while still loading hides both areas and the
     * gradient, so the empty state only appears once loading ends.
     */
    private fun refreshDeviceAreaVisibility() {
        // 游客时优先切换为游客 UI
        if (viewModel.visitorMode.value == true) {
            applyVisitorModeUi(true)
            return
        }
        val hasDev = viewModel.hasDevice.value == true
        // 无设备态需等设备页加载结束才展示
        val pageLoadEnd = viewModel.devicePageLoadEnd.value == true
        updateHeaderActionsForDeviceState(hasDevice = hasDev)
        // The manual button depends on login, not on having a device.
        binding.btnUserManual.visibility = if (TokenManager.isLoggedIn()) View.VISIBLE else View.GONE

        if (hasDev) {
            applyNoDeviceAreaVisibility(showNoDevice = false)
            return
        }
        if (pageLoadEnd) {
            applyNoDeviceAreaVisibility(showNoDevice = true)
            return
        }
        // 加载尚未结束：隐藏两侧区域
        binding.containerDevice.visibility = View.GONE
        binding.noDeviceArea.visibility = View.GONE
        binding.bgGradientOverlay.visibility = View.GONE
    }

    /**
     * 无设备时隐藏消息与未读角标。
     */
    private fun updateHeaderActionsForDeviceState(hasDevice: Boolean) {
        // The badge is only ever hidden here; the messageCount observer is what shows it.
        binding.btnMessage.visibility = if (hasDevice) View.VISIBLE else View.GONE
        if (!hasDevice) {
            binding.messageBadge.visibility = View.GONE
        }
    }

    /**
     * 无设备与有设备内容区互斥展示。
     */
    private fun applyNoDeviceAreaVisibility(showNoDevice: Boolean) {
        // updateBackgroundImage also sets the gradient overlay, from hasDevice, so whichever of
        // the two runs last decides its visibility.
        if (!showNoDevice) {
            binding.containerDevice.visibility = View.VISIBLE
            binding.noDeviceArea.visibility = View.GONE
        } else {
            binding.containerDevice.visibility = View.GONE
            binding.noDeviceArea.visibility = View.VISIBLE
        }
        // 无设备时隐藏渐变背景
        binding.bgGradientOverlay.visibility = if (showNoDevice) View.GONE else View.VISIBLE
    }

    
    
    
    
    /**
     * 更新设备主页信息
     */
    private fun updateDeviceHomeInfo(deviceInfo: DeviceHomeInfo) {
        // Each flag below lists the fields that feed one section renderer, and a field listed in
        // several groups, such as remainFlow or realnameState, triggers each of them. Example: if
        // only temperature changes, only homeInfoChanged is true and only the device-info block
        // reruns. The first call, with oldInfo null, renders every section.
        val oldInfo = lastDeviceInfo
        logBg(
            "updateDeviceHomeInfo ENTER new[id=${deviceInfo.id}, name=${deviceInfo.deviceName}] " +
                "last[id=${oldInfo?.id}, name=${oldInfo?.deviceName}] " +
                "vm[id=${(viewModel.deviceInfo.value as DeviceHomeInfo?)?.id}] " +
                bgSnapshot()
        )

        // 逐字段对比 - 只有当关键字段变化时才调用对应的更新方法

        // 1. 背景图片相关字段变化
        val backgroundChanged = (oldInfo?.id != deviceInfo.id) ||
                (oldInfo?.fileUrlV2 != deviceInfo.fileUrlV2) ||
                (oldInfo?.fileUrl != deviceInfo.fileUrl)

        // 2. 设备基本信息变化（产品类型、容量、设备名等）
        val homeInfoChanged = (oldInfo?.productType != deviceInfo.productType) ||
                (oldInfo?.capacity != deviceInfo.capacity) ||
                (oldInfo?.supportElectric != deviceInfo.supportElectric) ||
                (oldInfo?.isCharging != deviceInfo.isCharging) ||
                (oldInfo?.signalStrength != deviceInfo.signalStrength) ||
                (oldInfo?.supportTemperature != deviceInfo.supportTemperature) ||
                (oldInfo?.temperature != deviceInfo.temperature) ||
                (oldInfo?.connectedDeviceNumber != deviceInfo.connectedDeviceNumber) ||
                (oldInfo?.onlineState != deviceInfo.onlineState) ||
                (oldInfo?.currenttime != deviceInfo.currenttime) ||
                (oldInfo?.confIsp != deviceInfo.confIsp) ||
                (oldInfo?.hasOTAUpdate != deviceInfo.hasOTAUpdate) ||
                (oldInfo?.newVersion != deviceInfo.newVersion) ||
                (oldInfo?.iccid != deviceInfo.iccid) ||
                (oldInfo?.imei != deviceInfo.imei) ||
                (oldInfo?.specification != deviceInfo.specification) ||
                (oldInfo?.deviceName != deviceInfo.deviceName)

        // 3. 暂停信息变化
        val haltTipsChanged = (oldInfo?.realnameState != deviceInfo.realnameState) ||
                (oldInfo?.iccidCardState != deviceInfo.iccidCardState) ||
                (oldInfo?.remainFlow != deviceInfo.remainFlow)

        // 4. 流量信息变化
        val flowCardChanged = (oldInfo?.remainRatio != deviceInfo.remainRatio) ||
                (oldInfo?.remainFlow != deviceInfo.remainFlow) ||
                (oldInfo?.realnameState != deviceInfo.realnameState)

        // 5. 实名制信息变化
        val realnameChanged = (oldInfo?.mutilIccid != deviceInfo.mutilIccid) ||
                (oldInfo?.iccid1Show != deviceInfo.iccid1Show) ||
                (oldInfo?.iccid2Show != deviceInfo.iccid2Show) ||
                (oldInfo?.iccid3Show != deviceInfo.iccid3Show) ||
                (oldInfo?.iccid1RealnameState != deviceInfo.iccid1RealnameState) ||
                (oldInfo?.iccid2RealnameState != deviceInfo.iccid2RealnameState) ||
                (oldInfo?.iccid3RealnameState != deviceInfo.iccid3RealnameState) ||
                (oldInfo?.realnameStateAll != deviceInfo.realnameStateAll) ||
                (oldInfo?.realnameState != deviceInfo.realnameState) ||
                (oldInfo?.canIntelligentCuttingCard != deviceInfo.canIntelligentCuttingCard) ||
                (oldInfo?.realNameCouponTip != deviceInfo.realNameCouponTip) ||
                (oldInfo?.description != deviceInfo.description)

        // 根据变化情况调用对应的更新方法
        if (backgroundChanged || oldInfo == null) {
            logBg(
                "updateDeviceHomeInfo trigger background reason=${
                    when {
                        oldInfo == null -> "first"
                        else -> "changed"
                    }
                } device[id=${deviceInfo.id}, name=${deviceInfo.deviceName}] url=${bgUrlForLog(deviceInfo.fileUrlV2)} " +
                    "last[id=${oldInfo?.id}, url=${bgUrlForLog(oldInfo?.fileUrlV2)}]"
            )
            updateBackgroundImage(deviceInfo)
        }

        // productType 1 uses the layout with battery, tags and operator; any other value uses the
        // ICCID and IMEI layout.
        if (homeInfoChanged || oldInfo == null) {
            // 根据设备类型调用对应的更新方法
            if (deviceInfo.productType == 1) {
                updateSelfDeviceHomeInfo(deviceInfo)
            } else {
                updateUnselfDeviceHomeInfo(deviceInfo)
            }
        }

        if (haltTipsChanged || oldInfo == null) {
            // updateHaltTips also applies the notice list again, because the halt banner and the
            // notice strip are never shown together.
            updateHaltTips(deviceInfo)
        }

        if (flowCardChanged || oldInfo == null) {
            updateFlowCard(deviceInfo)
        }

        if (realnameChanged || oldInfo == null) {
            updateRealnameCard(deviceInfo)
        }

        // 更新保存的数据
        lastDeviceInfo = deviceInfo
    }

    private fun logBg(message: String) {
        DeviceHomeDebugLog.ui(message)
    }

    private fun logBgWarn(message: String) {
        DeviceHomeDebugLog.uiWarn(message)
    }

    /**
     * All three speed entries share one visibility, true only when hasAccelerateZone is exactly
     * true; a null conf hides them. When shown, each inline icon is in full colour when its flag
     * equals 2 and greyed out (saturation 0, alpha 0.88) otherwise; the greyed entry keeps its
     * click listener.
     */
    private fun updateAccelerateZoneEntry(conf: AccelerateZoneConfResponse?) {
        val showAny = conf?.hasAccelerateZone == true
        val deviceInfoBinding = binding.deviceInfo
        deviceInfoBinding.speedEntryMultiConn.visibility =
            if (showAny) View.VISIBLE else View.GONE
        deviceInfoBinding.speedEntryLiveAccel.visibility =
            if (showAny) View.VISIBLE else View.GONE
        binding.speedZoneFloatingIcon.visibility = if (showAny) View.VISIBLE else View.GONE

        if (!showAny) {
            return
        }

        setSpeedEntryIconStyle(
            deviceInfoBinding.ivSpeedEntryMultiConn,
            conf?.hasMultiConn == 2
        )
        setSpeedEntryIconStyle(
            deviceInfoBinding.ivSpeedEntryLiveAccel,
            conf?.hasLiveAccel == 2
        )
    }

    /**
     * The enabled state removes the filter and restores full alpha, undoing an earlier greyed
     * style on the same ImageView.
     */
    private fun setSpeedEntryIconStyle(imageView: ImageView, isEnabled: Boolean) {
        if (isEnabled) {
            imageView.colorFilter = null
            imageView.alpha = 1f
        } else {
            val matrix = ColorMatrix().apply { setSaturation(0f) }
            imageView.colorFilter = ColorMatrixColorFilter(matrix)
            imageView.alpha = 0.88f
        }
    }


    /** 仅 URL 末尾 */
    private fun bgUrlForLog(url: String?): String = DeviceHomeDebugLog.bgUrlTail(url)

    /**
     * Log helper that puts three views of the background state side by side: the ViewModel's
     * current device, the last applied id and URL, and the ImageView's tag and whether it has a
     * drawable.
     */
    private fun bgSnapshot(): String {
        val vm = viewModel.deviceInfo.value as DeviceHomeInfo?
        return "vmDevice[id=${vm?.id}, url=${bgUrlForLog(vm?.fileUrlV2)}] " +
            "lastApplied[id=${lastAppliedBgDeviceId}, url=${bgUrlForLog(lastAppliedBgImageUrl)}] " +
            "tag=${binding.bgImage.tag} hasDrawable=${binding.bgImage.drawable != null}"
    }

    /**
     * Skips the innermost three stack frames and keeps the next six as Class.method:line joined by
     * arrows; it is only used in the deviceInfo emission log.
     */
    private fun shortCallStack(): String =
        "stack=" + Thread.currentThread().stackTrace.drop(3).take(6)
            .joinToString(" <- ") { "${it.className.substringAfterLast('.')}.${it.methodName}:${it.lineNumber}" }

    /**
     * 更新背景图片 - 使用ImageView显示fileUrlV2背景图，fileUrl显示渐变效果
     * 底部渐变图仅在背景图 Glide 加载成功后于下一帧显示。
     */
    private fun updateBackgroundImage(deviceInfo: DeviceHomeInfo) {
        // The checks run in order and each early return skips the rest: a device that is not the
        // ViewModel's current one is ignored; an empty fileUrlV2 clears the image and the applied
        // state; the same device and URL with a drawable only shows it again; the same URL for
        // another device retags it without reloading; a matching tag with no drawable means a load
        // for this device is already running. Only then does a new Glide request start.
        val hasDevice = viewModel.hasDevice.value == true
        val bgImageUrl = deviceInfo.fileUrlV2
        val thisDeviceId = deviceInfo.id

        logBg(
            "updateBackgroundImage ENTER device[id=$thisDeviceId, name=${deviceInfo.deviceName}] " +
                "url=${bgUrlForLog(bgImageUrl)} ${bgSnapshot()}"
        )

        val vmDeviceId = (viewModel.deviceInfo.value as DeviceHomeInfo?)?.id
        // Drops an older emission that arrives after the user has switched to another device.
        if (vmDeviceId != null && thisDeviceId != vmDeviceId) {
            logBgWarn(
                "updateBackgroundImage SKIP stale paramId=$thisDeviceId vmId=$vmDeviceId ${bgSnapshot()}"
            )
            return
        }

        val canShowBottomFadeImage = !deviceInfo.fileUrl.isNullOrEmpty()

        // The overlay follows hasDevice, even on the paths below that clear or skip the image.
        binding.bgGradientOverlay.visibility = if (hasDevice) View.VISIBLE else View.GONE
        val showFrontBg = !bgImageUrl.isNullOrEmpty()
        if (!showFrontBg) {
            logBg("updateBackgroundImage CLEAR empty url ${bgSnapshot()}")
            lastAppliedBgImageUrl = null
            lastAppliedBgDeviceId = null
            binding.bgImage.visibility = View.GONE
            binding.bgImage.setImageDrawable(null)
            binding.bgImage.tag = null
            setDeviceImageBottomFadeVisible(false)
            return
        }

        val sameGlideTarget = thisDeviceId == lastAppliedBgDeviceId && bgImageUrl == lastAppliedBgImageUrl
        if (sameGlideTarget && binding.bgImage.drawable != null) {
            logBg("updateBackgroundImage SKIP already_applied ${bgSnapshot()}")
            binding.bgImage.visibility = View.VISIBLE
            setDeviceImageBottomFadeVisible(canShowBottomFadeImage)
            return
        }

        // Two devices that share one image: the drawable is kept and only its ownership moves, so
        // isBackgroundLoadStillValid accepts the new id.
        if (bgImageUrl == lastAppliedBgImageUrl && binding.bgImage.drawable != null) {
            logBg(
                "updateBackgroundImage SKIP retag_same_url oldDeviceId=$lastAppliedBgDeviceId " +
                    "newDeviceId=$thisDeviceId ${bgSnapshot()}"
            )
            lastAppliedBgDeviceId = thisDeviceId
            binding.bgImage.tag = thisDeviceId
            binding.bgImage.visibility = View.VISIBLE
            setDeviceImageBottomFadeVisible(canShowBottomFadeImage)
            return
        }

        // The tag already names this device but no drawable has arrived, so a request started
        // earlier is still pending and a second one would only duplicate it.
        if (binding.bgImage.tag == thisDeviceId && binding.bgImage.drawable == null) {
            logBg("updateBackgroundImage SKIP loading_in_flight deviceId=$thisDeviceId ${bgSnapshot()}")
            binding.bgImage.visibility = View.VISIBLE
            return
        }

        binding.bgImage.visibility = View.VISIBLE
        // The tag marks which device this ImageView now belongs to; Glide callbacks compare
        // against it to reject results from superseded requests.
        binding.bgImage.tag = thisDeviceId

        // The old image is cleared only when the URL differs, so a second load of the same URL
        // keeps whatever is already shown.
        val urlChanged = bgImageUrl != lastAppliedBgImageUrl
        if (urlChanged) {
            logBg("updateBackgroundImage CLEAR drawable urlChanged old=${bgUrlForLog(lastAppliedBgImageUrl)} " +
                "new=${bgUrlForLog(bgImageUrl)}")
            binding.bgImage.setImageDrawable(null)
            setDeviceImageBottomFadeVisible(false)
        }

        val loadSeq = ++bgImageLoadSeq
        logBg(
            "updateBackgroundImage GLIDE_START seq=$loadSeq deviceId=$thisDeviceId " +
                "urlChanged=$urlChanged url=${bgUrlForLog(bgImageUrl)} ${bgSnapshot()}"
        )
        // Full-resolution decode with no downsampling, memory and full disk caching, and no
        // crossfade. The listener runs before Glide updates the target: returning true from either
        // callback stops Glide from touching the ImageView, which is how stale results are
        // dropped.
        Glide.with(this)
            .load(bgImageUrl)
            .downsample(DownsampleStrategy.NONE)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // A stale failure is consumed, leaving the current device's image alone.
                    if (!isBackgroundLoadStillValid(thisDeviceId)) {
                        logBgWarn(
                            "GLIDE_FAIL DROP_STALE seq=$loadSeq deviceId=$thisDeviceId " +
                                "vmId=${(viewModel.deviceInfo.value as DeviceHomeInfo?)?.id} " +
                                "viewAlive=${view != null} err=${e?.message}"
                        )
                        return true
                    }
                    logBgWarn(
                        "GLIDE_FAIL APPLY seq=$loadSeq deviceId=$thisDeviceId err=${e?.message}"
                    )
                    // 加载失败时隐藏底部渐变图
                    setDeviceImageBottomFadeVisible(false)
                    // Returning false lets Glide apply its normal failure handling to the target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    if (!isBackgroundLoadStillValid(thisDeviceId)) {
                        logBgWarn(
                            "GLIDE_READY DROP_STALE seq=$loadSeq deviceId=$thisDeviceId " +
                                "vmId=${(viewModel.deviceInfo.value as DeviceHomeInfo?)?.id} " +
                                "viewAlive=${view != null} dataSource=$dataSource"
                        )
                        return true
                    }
                    // The applied id and URL are recorded only on success, which is what enables
                    // the reuse and retag shortcuts in later calls.
                    lastAppliedBgImageUrl = bgImageUrl
                    lastAppliedBgDeviceId = thisDeviceId
                    logBg(
                        "GLIDE_READY APPLY seq=$loadSeq deviceId=$thisDeviceId dataSource=$dataSource " +
                            "url=${bgUrlForLog(bgImageUrl)}"
                    )
                    // The fade is shown through a post because Glide sets the drawable into the
                    // view only after this callback returns false. Any earlier pending fade is
                    // removed first, so only the latest load's fade can run, and the check inside
                    // the runnable catches a device switch that happens before it runs.
                    if (canShowBottomFadeImage) {
                        pendingBgFadeRunnable?.let { binding.bgImage.removeCallbacks(it) }
                        val runnable = Runnable {
                            pendingBgFadeRunnable = null
                            if (!isBackgroundLoadStillValid(thisDeviceId)) {
                                return@Runnable
                            }
                            if (binding.bgImage.drawable != null) {
                                setDeviceImageBottomFadeVisible(true)
                            }
                        }
                        pendingBgFadeRunnable = runnable
                        binding.bgImage.post(runnable)
                    }
                    return false
                }
            })
            .into(binding.bgImage)
    }


    // ==================== 背景图 ====================

    private fun isBackgroundLoadStillValid(deviceId: String): Boolean {
        // Valid only while the fragment is added with a view, the ImageView's tag still names this
        // device and the ViewModel's current device has the same id; a device switch, a retag or
        // view destruction invalidates any pending work.
        if (!isAdded || view == null) return false
        if (binding.bgImage.tag != deviceId) return false
        return viewModel.deviceInfo.value?.id == deviceId
    }

    private fun setDeviceImageBottomFadeVisible(visible: Boolean) {
        binding.bgImageBottomFade.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // ==================== 空闲提示 haltTips ====================

    /**
     * 已实名、卡状态 5 且剩余流量 > 0 时显示
     */
    private fun isHaltTipsVisible(info: DeviceHomeInfo): Boolean {
        // All three must hold: realnameState true, iccidCardState exactly 5 and
        // iccidRemainingtraffic above zero. The same test hides the notice strip in
        // updateNoticeList.
        return info.realnameState && info.iccidCardState == 5 && info.iccidRemainingtraffic > 0
    }

    private fun updateHaltTips(info: DeviceHomeInfo) {
        binding.haltTips.visibility = if (isHaltTipsVisible(info)) View.VISIBLE else View.GONE
        updateNoticeList(viewModel.noticeList.value)
    }

    // ==================== 流量卡区域数据填充 ====================

    /**
     * 更新流量进度区域
     */
    private fun updateFlowCard(info: DeviceHomeInfo) {
        // 流量剩余文字
        binding.flowCard.flowRemaining.text = "${info.remainFlow}G"

        // 流量百分比
        binding.flowCard.flowPercent.text =
            "${DeviceUtils.formatUniDisplayNumber(info.remainRatio)}%"

        // 更新流量进度动画
        binding.flowCard.flowAnimationView.setFlowState(info.remainRatio, info.realnameState)
        // Position and text style are recomputed from remainRatio on every flow update.
        updateFlowPercentPosition(info.remainRatio)
        updateFlowPercentTextStyle(info)

        // 已实名且流量 < 20% 时使用低流量样式，文字改为红色
        val isLow = info.remainRatio < 20 && info.realnameState
        // isLow also needs real-name: an unnamed device at 5% keeps the normal ring and text
        // colours. Example: 19.9% and named is low; 20% is normal.
        binding.flowCard.flowCircleWrap.setBackgroundResource(
            if (isLow) R.drawable.flow_circle_bg_low else R.drawable.flow_circle_bg_normal
        )
        updateFlowCircleShadow(isLow)
        if (isLow) {
            binding.flowCard.flowRemaining.setTextColor(resources.getColor(R.color.danger, null))
        } else {
            binding.flowCard.flowRemaining.setTextColor(
                resources.getColor(R.color.text_primary, null))
        }
    }

    /**
     * The low state switches the shadow colour resource and uses a radius of 23 instead of 20.5,
     * values the shadow view reads in its own units.
     */
    private fun updateFlowCircleShadow(isLow: Boolean) {
        val shadowView = binding.flowCard.flowCircleShadowOuter
        if (isLow) {
            shadowView.setShadow_color(
                resources.getColor(R.color.shadow_flow_red_16, null)
            )
            shadowView.setShadow_radius(23f)
        } else {
            shadowView.setShadow_color(
                resources.getColor(R.color.shadow_flow_cyan_20, null)
            )
            shadowView.setShadow_radius(20.5f)
        }
    }

    /**
     * 百分比文字样式 + 红→黄渐变
     */
    private fun updateFlowPercentTextStyle(info: DeviceHomeInfo) {
        // Three bands, checked in order, the first two requiring real-name: below 20 gets a
        // red-to-yellow gradient shader, below 60 solid blue, and anything else, including any
        // unnamed device, translucent white with a two-layer shadow. The solid branches null the
        // paint shader, because a shader left on the paint would keep overriding the text colour.
        val tv = binding.flowCard.flowPercent
        val density = resources.displayMetrics.density
        when {
            info.remainRatio < 20 && info.realnameState -> {
                setGradientText(tv, "#EF3535", "#FFC94B")
                tv.setDoubleShadow(
                    Color.parseColor("#7AE7E0FF"),
                    1f * density, 5.5f * density,
                    0, 0f, 0f
                )
            }
            info.remainRatio < 60 && info.realnameState -> {
                tv.paint.shader = null
                tv.setTextColor(resources.getColor(R.color.blue_2672ff, null))
                tv.setDoubleShadow(
                    Color.parseColor("#7AE7E0FF"),
                    1f * density, 5.5f * density,
                    0, 0f, 0f
                )
            }
            else -> {
                tv.paint.shader = null
                tv.setTextColor(resources.getColor(R.color.white_80, null))
                tv.setDoubleShadow(
                    Color.parseColor("#333578FB"),
                    2f * density, 6.5f * density,
                    Color.parseColor("#3311B0F9"),
                    3f * density, 20.5f * density
                )
            }
        }
    }

    /**
     * 百分比随剩余流量在环内上下移动
     */
    private fun updateFlowPercentPosition(remainRatio: Double) {
        // The bottom margin is a percentage of the dp_91 circle: remainRatio + 8 with a floor of
        // 18 below 60, and a fixed 10 at 60 and above. With the circle at 273px: ratio 5 gives
        // 18%, 49px; ratio 30 gives 38%, 103px; ratio 59 gives 67%, 182px; ratio 60 gives 10%,
        // 27px.
        val circlePx = resources.getDimensionPixelSize(R.dimen.dp_91)
        val heightScale = if (remainRatio < 60) {
            max(remainRatio + 8, 18.0)
        } else {
            10.0
        }
        val bottomMargin = (circlePx * heightScale / 100.0).toInt()
        val lp = binding.flowCard.flowPercent.layoutParams as RelativeLayout.LayoutParams
        lp.bottomMargin = bottomMargin
        binding.flowCard.flowPercent.layoutParams = lp
    }

    /**
     * Posted so the text set just before is measured. The gradient spans the measured text width
     * from bottom-left (y = textSize) to top-right (y = 0) and clamps beyond it; the shader stays
     * on the paint until another style branch clears it.
     */
    private fun setGradientText(tv: TextView, startColor: String, endColor: String) {
        tv.post {
            val paint = tv.paint
            val width = paint.measureText(tv.text.toString())
            val textHeight = tv.textSize
            val shader = LinearGradient(
                0f, textHeight, width, 0f,
                Color.parseColor(startColor),
                Color.parseColor(endColor),
                Shader.TileMode.CLAMP
            )
            paint.shader = shader
            tv.invalidate()
        }
    }

    // ==================== 实名信息卡片填充 ====================

    /**
     * 更新实名信息卡片
     */
    private fun updateRealnameCard(info: DeviceHomeInfo) {
        // mutilIccid selects the layout. 2 uses one slot, named if either the slot-1 or slot-2
        // state equals 1. 1 and 3 use the multi layout, where each slot appears only with a
        // non-empty display ICCID and slot 3 also needs mutilIccid 3. Any other value leaves both
        // containers as they were and only logs a warning. The branch name goes to
        // logRealnameCardUi.
        val layoutBranch = when (info.mutilIccid) {
            2 -> {
                // 单卡
                binding.realnameCard.singleSim.visibility = View.VISIBLE
                binding.realnameCard.multiSim.visibility = View.GONE
                val isRealname = info.iccid1RealnameState == 1 || info.iccid2RealnameState == 1
                applyRealnameSimSlot(
                    icon = binding.realnameCard.singleSimIcon,
                    numLabel = null,
                    status = binding.realnameCard.singleSimStatus,
                    badge = binding.realnameCard.singleSimCertifiedState,
                    isRealnamed = isRealname
                )
                "single"
            }
            1, 3 -> {
                // 双卡/三卡
                binding.realnameCard.singleSim.visibility = View.GONE
                binding.realnameCard.multiSim.visibility = View.VISIBLE

                // SIM1
                val iccid1Show = info.iccid1Show
                if (!iccid1Show.isNullOrEmpty()) {
                    binding.realnameCard.sim1.visibility = View.VISIBLE
                    val isRealname = info.iccid1RealnameState == 1
                    applyRealnameSimSlot(
                        icon = binding.realnameCard.sim1Icon,
                        numLabel = binding.realnameCard.sim1Label,
                        status = binding.realnameCard.sim1Status,
                        badge = binding.realnameCard.sim1CertifiedState,
                        isRealnamed = isRealname,
                        cardIndex = 1
                    )
                } else {
                    binding.realnameCard.sim1.visibility = View.GONE
                }

                // SIM2
                val iccid2Show = info.iccid2Show
                if (!iccid2Show.isNullOrEmpty()) {
                    binding.realnameCard.sim2.visibility = View.VISIBLE
                    val isRealname = info.iccid2RealnameState == 1
                    applyRealnameSimSlot(
                        icon = binding.realnameCard.sim2Icon,
                        numLabel = binding.realnameCard.sim2Label,
                        status = binding.realnameCard.sim2Status,
                        badge = binding.realnameCard.sim2CertifiedState,
                        isRealnamed = isRealname,
                        cardIndex = 2
                    )
                } else {
                    binding.realnameCard.sim2.visibility = View.GONE
                }

                // SIM3
                val iccid3Show = info.iccid3Show
                // With mutilIccid 1 the third slot stays hidden even when iccid3Show is filled.
                if (!iccid3Show.isNullOrEmpty() && info.mutilIccid == 3) {
                    binding.realnameCard.sim3.visibility = View.VISIBLE
                    val isRealname = info.iccid3RealnameState == 1
                    applyRealnameSimSlot(
                        icon = binding.realnameCard.sim3Icon,
                        numLabel = binding.realnameCard.sim3Label,
                        status = binding.realnameCard.sim3Status,
                        badge = binding.realnameCard.sim3CertifiedState,
                        isRealnamed = isRealname,
                        cardIndex = 3
                    )
                } else {
                    binding.realnameCard.sim3.visibility = View.GONE
                }
                if (info.mutilIccid == 3) "triple" else "dual"
            }
            else -> {
                val unknown = "unsupported_mutilIccid=${info.mutilIccid}"
                DeviceHomeDebugLog.realnameWarn(
                    "mutilIccid=${info.mutilIccid} not in {1,2,3}; single/multi sim containers left unchanged (likely both GONE)"
                )
                unknown
            }
        }

        // 实名提示子标题
        val realNameSubName = getRealNameSubName(info)
        if (realNameSubName != null) {
            binding.realnameCard.cardTips.text = realNameSubName
            binding.realnameCard.cardTips.visibility = View.VISIBLE
        } else {
            binding.realnameCard.cardTips.visibility = View.GONE
        }

        // 实名提示气泡
        val desc = info.description
        // The bubble shows the server description whenever it is non-empty, whatever the card
        // layout.
        if (!desc.isNullOrEmpty()) {
            binding.bubbleTips.text = info.description
            binding.bubbleTips.visibility = View.VISIBLE
        } else {
            binding.bubbleTips.visibility = View.GONE
        }

        logRealnameCardUi(info, layoutBranch, realNameSubName)
    }

    /**
     * Logs the data, the resulting visibilities and icon presence after rendering, and warns about
     * two inconsistent outcomes: a multi layout with no visible slot, and a single slot whose icon
     * has no drawable.
     */
    private fun logRealnameCardUi(
        info: DeviceHomeInfo,
        layoutBranch: String,
        subName: String?
    ) {
        val visibleMultiSims = listOf(
            binding.realnameCard.sim1,
            binding.realnameCard.sim2,
            binding.realnameCard.sim3
        ).count { it.visibility == View.VISIBLE }
        val singleIcon = binding.realnameCard.singleSimIcon.drawable
        val sim1Icon = binding.realnameCard.sim1Icon.drawable
        DeviceHomeDebugLog.realname(
            "update branch=$layoutBranch " +
                "imei=${DeviceHomeDebugLog.imeiTail(info.imei)} " +
                "mutilIccid=${info.mutilIccid} activeCard=${info.activeCard} " +
                "show1=${DeviceHomeDebugLog.iccidTail(info.iccid1Show)} " +
                "show2=${DeviceHomeDebugLog.iccidTail(info.iccid2Show)} " +
                "show3=${DeviceHomeDebugLog.iccidTail(info.iccid3Show)} " +
                "rn1=${info.iccid1RealnameState} rn2=${info.iccid2RealnameState} rn3=${info.iccid3RealnameState} " +
                "realnameState=${info.realnameState} realnameStateAll=${info.realnameStateAll}"
        )
        DeviceHomeDebugLog.realname(
            "ui vis single=${DeviceHomeDebugLog.visFlag(binding.realnameCard.singleSim.visibility)} " +
                "multi=${DeviceHomeDebugLog.visFlag(binding.realnameCard.multiSim.visibility)} " +
                "sim1=${DeviceHomeDebugLog.visFlag(binding.realnameCard.sim1.visibility)} " +
                "sim2=${DeviceHomeDebugLog.visFlag(binding.realnameCard.sim2.visibility)} " +
                "sim3=${DeviceHomeDebugLog.visFlag(binding.realnameCard.sim3.visibility)} " +
                "visibleMultiSlots=$visibleMultiSims " +
                "tips=${DeviceHomeDebugLog.visFlag(binding.realnameCard.cardTips.visibility)} " +
                "bubble=${DeviceHomeDebugLog.visFlag(binding.bubbleTips.visibility)} " +
                "subName=${subName ?: "null"}"
        )
        DeviceHomeDebugLog.realname(
            "icon singleHasDrawable=${singleIcon != null} sim1HasDrawable=${sim1Icon != null} " +
                "singleStatus=${binding.realnameCard.singleSimStatus.text} " +
                "sim1Status=${binding.realnameCard.sim1Status.text}"
        )
        // startsWith("dual") and "triple" cover the two multi branch names; the unsupported_ name
        // matches neither.
        if ((layoutBranch.startsWith("dual") || layoutBranch == "triple") && visibleMultiSims == 0) {
            DeviceHomeDebugLog.realnameWarn(
                "multi layout but 0 visible sim slots — likely API iccidXShow all empty while mutilIccid=${info.mutilIccid}"
            )
        }
        if (layoutBranch == "single" && singleIcon == null) {
            DeviceHomeDebugLog.realnameWarn("single sim slot visible but SIM icon drawable missing")
        }
    }

    /**
     * 单卡/多卡实名槽统一样式
     *
     * @param cardIndex 1/2/3 为多卡编号；0 为单卡
     */
    private fun applyRealnameSimSlot(
        icon: ImageView,
        numLabel: TextView?,
        status: TextView,
        badge: ImageView,
        isRealnamed: Boolean,
        cardIndex: Int = 0
    ) {
        // SIM 图标及阴影
        RealnameSimStyleHelper.applySimIcon(icon, isRealnamed)
        RealnameSimStyleHelper.applySimIconShadow(icon, isRealnamed)
        // SIM1 / SIM2 / SIM3 编号角标
        if (numLabel != null) {
            RealnameSimStyleHelper.applySimNumLabel(numLabel, cardIndex)
        }
        // 已实名/未实名文案
        status.text = if (isRealnamed) "已实名" else "未实名"
        // The status text is set before its style helper runs; the z-order helper receives a null
        // numLabel in the single-slot case.
        RealnameSimStyleHelper.applyStatusText(status)
        // 实名对勾角标
        RealnameSimStyleHelper.applyCertifiedBadge(badge, isRealnamed)
        // 调整编号角标与状态文字的叠放层级
        RealnameSimStyleHelper.applySimOverlayZOrder(numLabel, status)
    }

    /**
     * 获取实名提示子标题
     */
    private fun getRealNameSubName(info: DeviceHomeInfo): String? {
        // Outcomes: every card named gives no subtitle; the main card named gives none when
        // storePlatform is 10, otherwise the coupon tip if present or a switch hint chosen by
        // canIntelligentCuttingCard; nothing named gives the legal notice.
        val isDistributor = info.storePlatform == 10

        return when {
            info.realnameStateAll -> null
            info.realnameState -> {
                if (isDistributor) {
                    null
                } else {
                    val tip = if (info.canIntelligentCuttingCard) {
                        "实名所有卡后可AI智能切卡"
                    } else {
                        "实名多张卡后可切卡使用"
                    }
                    // 有优惠券提示时优先显示
                    info.realNameCouponTip ?: tip
                }
            }
            else -> "依相关法律实名后方可上网"
        }
    }


    /**
     * supportElectric selects the battery widget: 1 the percentage bar, 2 four columns, anything
     * else none. Each branch stops the other style's animator, so at most one battery pulse runs.
     * The warning fires when a percent-mode device reports 70 or more, since only mode 2 gives the
     * column view. Tags, update time, operator and OTA icon are then refreshed, and diagnosis is
     * always shown for this layout.
     */
    private fun updateSelfDeviceHomeInfo(deviceInfo: DeviceHomeInfo) {
        binding.deviceInfo.selfDeviceInfo.visibility = View.VISIBLE
        binding.deviceInfo.unselfDeviceInfo.visibility = View.GONE

        val elecMode = deviceInfo.supportElectric
        val uiMod: String = when (elecMode) {
            1 -> {
                binding.deviceInfo.powerArea.visibility = View.VISIBLE
                binding.deviceInfo.powerAreaColumns.visibility = View.GONE
                stopColumnChargingAnimation()
                updatePercentBatteryDisplay(deviceInfo)
                "percent"
            }
            2 -> {
                binding.deviceInfo.powerArea.visibility = View.GONE
                binding.deviceInfo.powerAreaColumns.visibility = View.VISIBLE
                stopChargingAnimation()
                updateColumnsBatteryDisplay(deviceInfo)
                "columns"
            }
            else -> {
                binding.deviceInfo.powerArea.visibility = View.GONE
                binding.deviceInfo.powerAreaColumns.visibility = View.GONE
                stopChargingAnimation()
                stopColumnChargingAnimation()
                "hidden"
            }
        }
        DeviceHomeDebugLog.battery(
            "uiApply imei=${DeviceHomeDebugLog.imeiTail(deviceInfo.imei)} " +
                "supportElectric=$elecMode (${DeviceHomeDebugLog.batteryModeLabel(elecMode)}) " +
                "capacity=${deviceInfo.capacity} isCharging=${deviceInfo.isCharging} uiMode=$uiMod " +
                "visPercent=${DeviceHomeDebugLog.visFlag(binding.deviceInfo.powerArea.visibility)} " +
                "visColumns=${DeviceHomeDebugLog.visFlag(binding.deviceInfo.powerAreaColumns.visibility)}",
        )
        if (elecMode == 1 && deviceInfo.capacity >= 70) {
            DeviceHomeDebugLog.batteryWarn(
                "uiApply highCapacityPercent capacity=${deviceInfo.capacity}% but mode=percent(1); " +
                    "four-column requires supportElectric=2 from API",
            )
        }

        binding.deviceInfo.apply { // Status
            buildDeviceTags(deviceInfo)

            // Time
            bindUpdateTime(deviceInfo.currenttime)
            
            // Network
            networkName.text = getOperatorName(deviceInfo.confIsp)
            otaUpdateIcon.visibility = if (deviceInfo.hasOTAUpdate) View.VISIBLE else View.GONE
        }

        binding.menuDiagnosis.visibility = View.VISIBLE
    }

    /**
     * Tags, in order: the online dot (only when online), signal grade, temperature (only if
     * supported) and connected-device count; offline devices show "--" for values. A new
     * GridLayoutManager and adapter are set on every call, and old decorations are removed first
     * so updates do not stack spacing decorations. Only the count tag is clickable, and only while
     * online.
     */
    private fun buildDeviceTags(deviceInfo: DeviceHomeInfo) {
        val rvTags = binding.deviceInfo.tagsContainer
        val tags = mutableListOf<TagData>()
        if (deviceInfo.onlineState) {
            tags.add(TagData("在线", true, null, R.color.white_80))
        }
        tags.add(
            TagData(
                if (deviceInfo.onlineState) initRsrp(deviceInfo.signalStrength) else "--",
                false,
                R.mipmap.ic_home_signal,
                R.color.white_70
            )
        )
        if (deviceInfo.supportTemperature) {
            tags.add(
                TagData(
                    if (deviceInfo.onlineState) "${deviceInfo.temperature}°C" else "--",
                    false,
                    R.mipmap.ic_home_temperature,
                    R.color.white_70
                )
            )
        }
        tags.add(
            TagData(
                if (deviceInfo.onlineState) "${deviceInfo.connectedDeviceNumber.coerceAtLeast(0)}台" else "--",
                false,
                R.mipmap.ic_home_connect,
                R.color.white_70,
                deviceInfo.onlineState
            )
        )

        rvTags.layoutManager = GridLayoutManager(requireContext(), 2)
        rvTags.adapter = DeviceTagAdapter(tags)
        for (i in rvTags.itemDecorationCount - 1 downTo 0) {
            rvTags.removeItemDecorationAt(i)
        }
        val space = resources.getDimensionPixelSize(R.dimen.dp_4)
        rvTags.addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                // Two columns: the first row gets no top offset and later rows get space on top;
                // even positions get half the space on the right and odd ones half on the left, so
                // the gap between columns equals space. With space 12px: 6px + 6px between columns
                // and 12px between rows.
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val position = parent.getChildAdapterPosition(view)
                    if (position == RecyclerView.NO_POSITION) return

                    outRect.top = space
                    if (position < 2) {
                        outRect.top = 0
                    }

                    if (position % 2 == 0) {
                        outRect.right = space / 2
                    } else {
                        outRect.left = space / 2
                    }
                }
            }
        )
    }

    /**
     * Shows the raw ICCID and IMEI ("--" when null) instead of battery and tags; diagnosis is
     * hidden only for productType 2.
     */
    private fun updateUnselfDeviceHomeInfo(deviceInfo: DeviceHomeInfo) {
        binding.deviceInfo.selfDeviceInfo.visibility = View.GONE
        binding.deviceInfo.unselfDeviceInfo.visibility = View.VISIBLE

        binding.deviceInfo.iccidText.text = deviceInfo.iccid ?: "--"
        binding.deviceInfo.imeiText.text = deviceInfo.imei ?: "--"

        binding.menuDiagnosis.visibility = if (deviceInfo.productType != 2) View.VISIBLE else View.GONE
    }

    /**
     * 判断通知列表是否与缓存一致
     */
    private fun isSameNoticeList(oldList: List<NoticeItem>?, newList: List<NoticeItem>?): Boolean {
        // A null cache never matches, so the first list always renders. A null new list compares
        // as empty, so an empty cache and null input count as equal. All nine fields copied into
        // DeviceNoticeView items are compared pair by pair in order, so a reordered list counts as
        // a change.
        if (oldList == null) return false
        val safeNew = newList ?: emptyList()
        return oldList.size == safeNew.size && oldList.zip(safeNew)
            .all { (old, new) ->
                old.label == new.label &&
                        old.key == new.key &&
                        old.id == new.id &&
                        old.url == new.url &&
                        old.linkLocation == new.linkLocation &&
                        old.linkCode == new.linkCode &&
                        old.advertLink == new.advertLink &&
                        old.setmealGroupId == new.setmealGroupId &&
                        old.deviceFlowId == new.deviceFlowId
            }
    }

    /**
     * Returns false when the cache has no speedUpTips entry. If the incoming list lacks that key
     * it returns true; otherwise the notice is kept only while showSetmealSpeed and
     * currentNetworkMode both equal 1 on the current device, and missing device info keeps it.
     */
    private fun shouldDismissSpeedUpNotice(cached: List<NoticeItem>, incoming: List<NoticeItem>?): Boolean {
        val hadSpeedNotice = cached.any { it.key == "speedUpTips" }
        if (!hadSpeedNotice) return false
        val next = incoming ?: emptyList()
        if (next.none { it.key == "speedUpTips" }) return true

        val deviceInfo = viewModel.deviceInfo.value ?: return false
        val shouldShow = deviceInfo.showSetmealSpeed == 1 && deviceInfo.currentNetworkMode == 1
        return !shouldShow
    }

    /**
     * 更新通知列表；加载中且非强制时，空列表不会清掉已缓存的通知
     */
    private fun updateNoticeList(noticeList: List<NoticeItem>?, forceApply: Boolean = false) {
        // The halt banner takes priority: while it shows, the strip is hidden and the cache is
        // left as it was.
        val hide = viewModel.deviceInfo.value?.let { isHaltTipsVisible(it) } == true
        if (hide) {
            binding.noticeContainer.visibility = View.GONE
            return
        }
        binding.noticeContainer.visibility = View.VISIBLE
        binding.noticeContainer.alpha = 1f

        // Empty input in a non-forced update, while loading and with a non-empty cache, keeps the
        // old notices unless a cached speed-up notice has to go. Otherwise the strip becomes
        // transparent and non-interactive but stays VISIBLE, and the cache becomes an empty list.
        if (noticeList.isNullOrEmpty()) {
            val preserve = !forceApply &&
                !cachedNoticeList.isNullOrEmpty() &&
                viewModel.loadingState.value == true &&
                !shouldDismissSpeedUpNotice(cachedNoticeList!!, noticeList)
            if (preserve) {
                return
            }
            binding.noticeContainer.alpha = 0f
            binding.noticeContainer.isClickable = false
            binding.noticeContainer.isEnabled = false
            binding.noticeView.setNoticeList(emptyList())
            cachedNoticeList = emptyList()
            return
        } else {
            binding.noticeContainer.alpha = 1f
            binding.noticeContainer.isClickable = true
            binding.noticeContainer.isEnabled = true
        }

        // Same content as the cache: only visibility and interactivity are restored, and
        // DeviceNoticeView is not given the list again.
        if (isSameNoticeList(cachedNoticeList, noticeList)) {
            binding.noticeContainer.alpha = 1f
            binding.noticeContainer.isClickable = true
            binding.noticeContainer.isEnabled = true
            binding.noticeView.visibility = View.VISIBLE
            return
        }

        val viewNoticeList = noticeList.map { notice ->
            DeviceNoticeView.NoticeItem(
                id = notice.id,
                label = notice.label,
                key = notice.key,
                url = notice.url,
                linkLocation = notice.linkLocation,
                linkCode = notice.linkCode,
                advertLink = notice.advertLink,
                setmealGroupId = notice.setmealGroupId,
                deviceFlowId = notice.deviceFlowId
            )
        }
        // The cache holds the model list, not the converted view items, because isSameNoticeList
        // compares model items.
        cachedNoticeList = noticeList

        // 强制确保通知容器可见
        binding.noticeContainer.alpha = 1f
        binding.noticeContainer.isClickable = true
        binding.noticeContainer.isEnabled = true

        binding.noticeView.visibility = View.VISIBLE
        binding.noticeView.setNoticeList(viewNoticeList)

        // 处理点击事件
        binding.noticeView.setOnNoticeClickListener { viewNotice ->
            // 将View模块的NoticeItem转换回Model模块的NoticeItem
            val originalNotice = NoticeItem(
                id = viewNotice.id,
                key = viewNotice.key.orEmpty(),
                label = viewNotice.label,
                url = viewNotice.url,
                linkLocation = viewNotice.linkLocation,
                linkCode = viewNotice.linkCode,
                advertLink = viewNotice.advertLink,
                setmealGroupId = viewNotice.setmealGroupId,
                deviceFlowId = viewNotice.deviceFlowId
            )
            // The listener is replaced with each new list; the view item is mapped back to the
            // model type, with a null key becoming an empty string.
            onNoticeClick(originalNotice)
        }
    }

    /**
     * speedUpTips and benefitsTips with a non-empty url navigate directly: a path starting with
     * /pages/ opens in-app, one starting with http opens the web view, and anything else does
     * nothing. Every other notice goes through AdvertNavigationManager with blank fields turned
     * into null; only when it reports IGNORED_NO_TARGET is the url used the same way as a
     * fallback. Only speedUpTips is tracked.
     */
    private fun onNoticeClick(notice: NoticeItem) {
        val linkUrl = notice.url?.takeIf { it.isNotEmpty() }
        val isMediaTip = linkUrl != null && (notice.key == "speedUpTips" || notice.key == "benefitsTips")
        if (isMediaTip) {
            if (notice.key == "speedUpTips") {
                TrackingUtil.trackClick(1301030312337)
            }
            when {
                linkUrl.startsWith("/pages/") -> navigateToInternalPage(linkUrl)
                linkUrl.startsWith("http") -> DeviceNavHelper.toWebView(requireActivity(), linkUrl)
            }
            return
        }
        // 其余通知走广告路由；未命中目标时按 url 兜底跳转
        val advertIdPayload = notice.id?.takeIf { it.isNotBlank() }
        val advertLinkPayload = notice.advertLink?.takeIf { it.isNotBlank() }
        val payload =
            AdvertNavPayload(
                id = advertIdPayload,
                advertLink = advertLinkPayload,
                linkLocation = notice.linkLocation,
                linkCode = notice.linkCode?.takeIf { it.isNotBlank() },
                setmealGroupId = notice.setmealGroupId?.takeIf { it.isNotBlank() },
            )
        // Strict link-location routing with in-app web pages; the seven AdvertNavRules flags are
        // passed positionally in constructor order.
        if (
            AdvertNavigationManager.handleAdvertClick(
                activity = requireActivity(),
                payload = payload,
                mode = AdvertRoutingMode.STRICT_LINK_LOCATION_ONLY,
                rules = AdvertNavRules(false, false, false, false, false, true, false),
                isLoggedIn = TokenManager.isLoggedIn(),
                webPresentation = AdvertExternalWebPresentation.IN_APP_FRAGMENT,
            ) == AdvertNavResult.IGNORED_NO_TARGET
        ) {
            when {
                linkUrl.isNullOrEmpty() -> {}
                linkUrl.startsWith("/pages/") -> navigateToInternalPage(linkUrl)
                linkUrl.startsWith("http") -> DeviceNavHelper.toWebView(requireActivity(), linkUrl)
            }
        }
    }

    /**
     * The path is trimmed so surrounding whitespace does not reach the router.
     */
    private fun navigateToInternalPage(pagePath: String) {
        DeviceNavHelper.openUniPagePath(requireActivity(), pagePath.trim())
    }


    /**
     * iconCode maps server entries to menu cards, and unknown or missing codes are skipped. An
     * entry may replace the icon through Glide, the label and the background, where the parsed
     * colour becomes a top-left to bottom-right gradient from 30% to full opacity. A colour that
     * fails to parse leaves the old background. The first two cards use a dp_16 radius and the
     * rest none.
     */
    private fun updateMenuIcons(config: AppIconConfigResponse) {
        val radius = resources.getDimension(R.dimen.dp_16)
        val items = mapOf(
            "voucher_center" to MenuViewItem(binding.menuRechargeIcon, binding.menuRechargeText, binding.menuRechargeContainer, radius),
            "device_management" to MenuViewItem(binding.menuDeviceIcon, binding.menuDeviceText, binding.menuDeviceContainer, radius),
            "customer_service" to MenuViewItem(binding.menuServiceIcon, binding.menuServiceText, binding.menuService, 0f),
            "coupon_center" to MenuViewItem(binding.menuCouponIcon, binding.menuCouponText, binding.menuCoupon, 0f),
            "my_package" to MenuViewItem(binding.menuPackageIcon, binding.menuPackageText, binding.menuPackage, 0f),
            "abnormal_diagnosis" to MenuViewItem(binding.menuDiagnosisIcon, binding.menuDiagnosisText, binding.menuDiagnosis, 0f)
        )
        config.service.forEach { item ->
            val code = item.iconCode ?: return@forEach
            val views = items[code] ?: return@forEach
            item.icon?.let { Glide.with(requireContext()).load(it).into(views.iconView) }
            item.iconName?.let { views.textView.text = it }
            item.backgroundColor?.let { colorStr ->
                try {
                    val color = Color.parseColor(colorStr)
                    views.backgroundView.background = createMenuCardGradientBackground(
                        colorWithAlphaFraction(color, 0.3f),
                        colorWithAlphaFraction(color, 1f),
                        views.cornerRadiusPx
                    )
                } catch (_: Exception) {}
            }
        }
    }

    /**
     * cornerRadius is set only when positive, so a radius of 0 keeps square corners.
     */
    private fun createMenuCardGradientBackground(
        startColor: Int,
        endColor: Int,
        cornerRadiusPx: Float
    ) = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(startColor, endColor)).apply {
        if (cornerRadiusPx > 0f) cornerRadius = cornerRadiusPx
    }

    /**
     * Keeps the RGB channels and replaces alpha: 0.3 gives 76.5, which rounds to 77, and 1 gives
     * 255; out-of-range fractions are clamped to 0..255.
     */
    private fun colorWithAlphaFraction(color: Int, alphaFraction: Float): Int =
        Color.argb(
            (255f * alphaFraction).roundToInt().coerceIn(0, 255),
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )

    /** 百分比 + 电量条显示 */
    private fun updatePercentBatteryDisplay(deviceInfo: DeviceHomeInfo) {
        // Capacity 0 or below shows "--". Colour bands: 60 and above success, 20 to 59 warning,
        // below 20 danger.
        binding.deviceInfo.batteryPercent.text = if (deviceInfo.capacity > 0) "${deviceInfo.capacity}%" else "--"
        val barColor = when {
            deviceInfo.capacity >= 60 -> resources.getColor(R.color.success, null)
            deviceInfo.capacity >= 20 -> resources.getColor(R.color.warning, null)
            else -> resources.getColor(R.color.danger, null)
        }
        // The bar and remainder weights add up to 100, with the bar at least 5 so it stays
        // visible: capacity 3 gives 5/95, capacity 42 gives 42/58, and capacity above 100 makes
        // the remainder 0.
        val percent = max(deviceInfo.capacity, 5).toFloat()
        (binding.deviceInfo.powerBar.layoutParams as LinearLayout.LayoutParams).weight = percent
        (binding.deviceInfo.powerBarRemainder.layoutParams as LinearLayout.LayoutParams).weight =
            (100f - percent).coerceAtLeast(0f)
        binding.deviceInfo.powerBarBg.requestLayout()
        binding.deviceInfo.powerBar.setBackgroundColor(barColor)
        if (deviceInfo.isCharging) startChargingAnimation() else stopChargingAnimation()
    }

    /** 四个电量柱显示状态 */
    private fun updateColumnsBatteryDisplay(deviceInfo: DeviceHomeInfo) {
        // Column i lights when capacity is above batteryColumnThresholds[i] (0, 20, 40, 70), and
        // all lit columns are red when capacity is 20 or less, green otherwise. The pulsing column
        // is the highest one that would light. Example 55: columns 1 to 3 green, column 4 track
        // colour, and the third column pulses while charging. Example 15: one red column. Example
        // 0: nothing lit, and charging pulses the unlit first column.
        val capacity = deviceInfo.capacity
        val emptyColumnColor = resources.getColor(R.color.device_power_bar_track, null)
        val lowColor = resources.getColor(R.color.danger, null)
        val normalColor = resources.getColor(R.color.success, null)
        val columns = batteryColumnViews()

        val chargingIndex = when {
            capacity > 70 -> 3
            capacity > 40 -> 2
            capacity > 20 -> 1
            else -> 0
        }

        columns.forEachIndexed { index, column ->
            val color = when {
                capacity > batteryColumnThresholds[index] -> {
                    if (capacity <= 20) lowColor else normalColor
                }
                else -> emptyColumnColor
            }
            setPowerColumnColor(column, color)
            // Alpha is reset in case an earlier pulse left a column dimmed; a pulse that keeps
            // running on the same column goes on overriding it.
            column.alpha = 1f
        }

        if (deviceInfo.isCharging) {
            startColumnChargingAnimation(columns[chargingIndex])
        } else {
            stopColumnChargingAnimation()
        }
    }

    private fun batteryColumnViews(): Array<View> = arrayOf(
        binding.deviceInfo.powerColumn1,
        binding.deviceInfo.powerColumn2,
        binding.deviceInfo.powerColumn3,
        binding.deviceInfo.powerColumn4
    )

    private fun setPowerColumnColor(column: View, color: Int) {
        column.background = GradientDrawable().apply {
            cornerRadius = resources.getDimension(R.dimen.dp_4)
            setColor(color)
        }
    }

    /**
     * Returns early if this exact column is already pulsing, so repeated updates do not restart
     * the cycle; otherwise any other column's pulse is stopped first. Alpha swings from 1 to 0.4
     * and back, one second each way, without end.
     */
    private fun startColumnChargingAnimation(column: View) {
        if (columnChargingView === column && columnChargingAnimator?.isRunning == true) return
        stopColumnChargingAnimation()
        columnChargingView = column
        columnChargingAnimator = ValueAnimator.ofFloat(1f, 0.4f).apply {
            duration = 1000L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { column.alpha = it.animatedValue as Float }
            start()
        }
    }

    private fun stopColumnChargingAnimation() {
        columnChargingAnimator?.cancel()
        columnChargingAnimator = null
        columnChargingView?.alpha = 1f
        columnChargingView = null
    }

    /** 流刷白色→绿色循环渐变（0%~80% 白→绿，80%~100% 保持绿） */
    private fun startChargingAnimation() {
        // Only one runs at a time. The value goes 0 to 1 and back each second; below 0.8 it is
        // rescaled to 0..1 and blended white to green, and at 0.8 and above it is pure green.
        // Example: value 0.4 scales to 0.5, a halfway blend. The icon tint and percentage text
        // share the colour.
        if (chargingAnimator?.isRunning == true) return
        val greenColor = resources.getColor(R.color.success, null)
        val whiteColor = resources.getColor(R.color.white, null)
        val transitionPoint = 0.8f

        chargingAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                val color = when {
                    value >= transitionPoint -> greenColor
                    else -> {
                        val scaledValue = value / transitionPoint
                        chargingColorEvaluator.evaluate(scaledValue, whiteColor, greenColor) as Int
                    }
                }
                binding.deviceInfo.batteryIcon.setColorFilter(color)
                binding.deviceInfo.batteryPercent.setTextColor(color)
            }
            start()
        }
    }

    /**
     * Resets tint and text to white even when nothing was running, so it also serves as the
     * non-charging style.
     */
    private fun stopChargingAnimation() {
        chargingAnimator?.cancel()
        chargingAnimator = null
        binding.deviceInfo.batteryIcon.setColorFilter(resources.getColor(R.color.white, null))
        binding.deviceInfo.batteryPercent.setTextColor(resources.getColor(R.color.white, null))
    }

    /**
     * Reuses an existing animator instead of building a new one; stopRefreshIconAnimation discards
     * it and snaps rotation back to 0, so the next start builds a fresh one.
     */
    private fun startRefreshIconAnimation() {
        val icon = binding.deviceInfo.refreshIcon
        if (refreshIconAnimator == null) {
            refreshIconAnimator = ObjectAnimator.ofFloat(icon, "rotation", 0f, 360f).apply {
                duration = 2000L
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
        }
        refreshIconAnimator?.start()
    }

    private fun stopRefreshIconAnimation() {
        refreshIconAnimator?.cancel()
        refreshIconAnimator = null
        binding.deviceInfo.refreshIcon.rotation = 0f
    }

    /** RSRP 信号等级 */
    private fun initRsrp(signalStrength: Int): String {
        // Grades by threshold: -75 gives 优秀, -85 gives 良好, -95 gives 一般.
        return if (signalStrength >= -80) "优秀"
        else if (signalStrength >= -90) "良好"
        else if (signalStrength < -90) "一般"
        else "无"
    }

    private fun bindUpdateTime(currenttime: String?) {
        // A null or whitespace-only time hides the row. TimeUtils.spokenTime may return an empty
        // string, in which case the trimmed raw value is shown after the fixed prefix.
        val time = currenttime?.trim()
        if (time.isNullOrEmpty()) {
            binding.deviceInfo.updateTimeArea.visibility = View.GONE
            return
        }
        val spoken = TimeUtils.spokenTime(time)
        val displayTime = if (spoken.isNotEmpty()) spoken else time
        binding.deviceInfo.updateTimeArea.visibility = View.VISIBLE
        binding.deviceInfo.updateTimeText.text = "更新于 $displayTime"
    }

    /**
     * 0 to 3 map to fixed labels and anything else to the unknown label; used for both server
     * values and the value chosen in ChangeNetworkDialog.
     */
    private fun getOperatorName(confIsp: Int): String = when (confIsp) {
        0 -> "优选网络"
        1 -> "中国电信"
        2 -> "中国联通"
        3 -> "中国移动"
        else -> "未知"
    }

    /**
     * label names the clip and also forms the toast text.
     */
    private fun copyToClipboard(text: String, label: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
        toast("${label}复制成功")
    }

    /**
     * Both banner views get the same list and click handler, so the device and no-device layouts
     * show the same banners; a null list is passed on as is.
     */
    private fun updateBannerList(bannerList: List<SplashAdvertModel>?) {
        LogUtils.d(TAG, "updateBannerList: size=${bannerList?.size}")
        binding.bannerView.setData(bannerList) { advert -> onBannerClick(advert) }
        binding.bannerViewNoDevice.setData(bannerList) { advert -> onBannerClick(advert) }
    }

    /**
     * Visitor mode is read at click time; when a popup opened from a banner closes, the banner
     * list and menu bubble tips are loaded again.
     */
    private fun onBannerClick(advert: SplashAdvertModel) {
        AutoMarketingBannerHandler.handleClick(
            requireActivity(),
            advert,
            AutoMarketingBannerHandler.ClickOptions(
                isVisitorMode = viewModel.visitorMode.value == true,
                onPopupClosed = {
                    viewModel.reloadBannerList()
                    viewModel.refreshMenuBubbleTips()
                }
            )
        )
    }

    /**
     * Everything that touches binding runs before super.onDestroyView(): the pending fade runnable
     * is removed, the Glide request is cleared so no late callback reaches the ImageView, debug
     * references are dropped, the debug bridge is detached, both battery animators are stopped and
     * the ViewModel's recommendation timer is cleaned up.
     */
    override fun onDestroyView() {
        pendingBgFadeRunnable?.let { binding.bgImage.removeCallbacks(it) }
        pendingBgFadeRunnable = null
        Glide.with(this).clear(binding.bgImage)
        couponExpireDebugEntry = null
        couponReceiveDebugEntry = null
        htmlShadowDebugEntry = null
        shadowLayoutDebugEntry = null
        flowCircleShadowDebugEntry = null
        FlowCircleShadowDebugBridge.detach()
        marketingGiftDebugEntry = null
        marketingGiftMultiDebugEntry = null
        marketingBindGiftDebugEntry = null
        marketingCouponThresholdDebugEntry = null
        marketingCouponNoThresholdDebugEntry = null
        homeRealNameDebugEntry = null
        addDeviceStep2DebugEntry = null
        addDeviceProvinceDebugEntry = null
        autoMarketingVoucherDebugEntry = null
        stopChargingAnimation()
        stopColumnChargingAnimation()
        viewModel.cleanupRecommendComboTimer()
        super.onDestroyView()
    }

    private fun updateBenefitsEntrance(show: Boolean, txt: String) {
    }

    /**
     * Groups one menu card's icon, label and background view with the corner radius its gradient
     * should use; 0 means square corners.
     */
    data class MenuViewItem(
        val iconView: ImageView,
        val textView: TextView,
        val backgroundView: View,
        val cornerRadiusPx: Float
    )

    // ---------- Navigation ----------

    fun navigateToPaymentFromRecommendCombo(item: HomeRecommendItem) {
        /**
         * The ViewModel maps the recommended item to setmeal id, group id, page source and order
         * type for the payment screen.
         */
        val p = viewModel.toPaymentPage(item)
        DeviceNavHelper.toPayment(requireActivity(), p.setmealId, p.setmealGroupId, p.pageForm, orderType = p.orderType)
    }

    /**
     * Tracks the click and opens help recharge with 0 as the second argument.
     */
    fun navigateToHelpRecharge() {
        TrackingUtil.trackClick(1031030012288L)
        DeviceNavHelper.toHelpRecharge(requireActivity(), 0)
    }

    // ---------- Tag Adapter ----------
    private data class TagData(val text: String, val dotVisible: Boolean,
                               val iconRes: Int?, val textColor: Int, val isClickable: Boolean = false)

    /**
     * Inner class so a bound tag can read the fragment's viewModel at click time. Views are looked
     * up on each bind, and click state is reset on every bind because a recycled holder may still
     * carry the listener from a clickable tag.
     */
    private inner class DeviceTagAdapter(private val tags: List<TagData>) : RecyclerView.Adapter<DeviceTagAdapter.TagViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_device_tag, parent, false); return TagViewHolder(v)
        }
        override fun onBindViewHolder(holder: TagViewHolder, position: Int) { holder.bind(tags[position]) }
        override fun getItemCount() = tags.size
        inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(tag: TagData) {
                itemView.findViewById<View>(R.id.tag_dot).visibility = if (tag.dotVisible) View.VISIBLE else View.GONE
                val iconView = itemView.findViewById<ImageView>(R.id.tag_icon)
                // Icons are always tinted white, whatever the tag's text colour.
                if (tag.iconRes != null) { iconView.visibility = View.VISIBLE; iconView.setImageResource(tag.iconRes)
                //把颜色变成白色
                    iconView.setColorFilter(itemView.context.getColor(R.color.white))
                } else { iconView.visibility = View.GONE }
                val textView = itemView.findViewById<TextView>(R.id.tag_text)
                textView.text = tag.text; textView.setTextColor(itemView.context.getColor(tag.textColor))
                itemView.setOnClickListener(null); itemView.isClickable = false
                if (tag.isClickable) { itemView.isClickable = true; itemView.setOnClickListener {
                    // Online state is checked again at tap time, because the tag list was built
                    // from an earlier device info.
                    val info = viewModel.deviceInfo.value; if (info?.onlineState == true) { DeviceNavHelper.toDeviceLink(requireActivity()) } }
                }
            }
        }
    }
}
