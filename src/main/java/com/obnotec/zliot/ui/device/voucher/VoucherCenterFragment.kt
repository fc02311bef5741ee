/*
 * Drives the recharge center screen. The fragment reads launch arguments, binds views and forwards
 * taps. VoucherCenterViewModel loads coupons, package groups, balance and activity data and
 * exposes them as LiveData that the fragment observes. Coupon choice is kept per tab (1 flow, 2
 * activity) and projected into activeCouponId for the visible tab; that id is then handed to the
 * detail and payment screens. When a target group id is given, the fragment selects that group
 * once the groups arrive, then scrolls it to the content top in two steps: a one-shot
 * global-layout trigger, then timed scroll passes.
 */
package com.obnotec.zliot.ui.device.voucher

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.CouponDiscountItem
import com.obnotec.zliot.data.model.RechargeCenter
import com.obnotec.zliot.data.model.RechargeCenterCompareInfo
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.databinding.FragmentVoucherCenterBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.helprecharge.HelpRechargeDeviceMapper
import com.obnotec.zliot.ui.device.purchasenotice.PurchaseNoticeFragment
import com.obnotec.zliot.ui.device.voucher.adapter.CouponAdapter
import com.obnotec.zliot.ui.device.voucher.detail.SetmealDetailEntryHelper
import com.obnotec.zliot.ui.mycenter.balance.BalanceRechargeActivity
import com.obnotec.zliot.ui.payment.PaymentFragment
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * Compares ids as text first, then as numbers, so "0042" matches "42". Null or blank input never
 * matches, and non-numeric ids match only when the strings are identical.
 */
internal fun matchesSetmealGroupId(
    groupsId: String?,
    target: String
): Boolean {
    if (groupsId.isNullOrBlank() || target.isBlank()) return false
    if (groupsId == target) return true
    val groupLong = groupsId.toLongOrNull()
    val targetLong = target.toLongOrNull()
    return groupLong != null && targetLong != null && groupLong == targetLong
}

/**
 * Null strings become empty and a missing linkLocation defaults to 1; both marketing fields pass
 * through unchanged.
 */
private fun BannerItem.toSplashAdvertModel(): com.obnotec.zliot.data.model.SplashAdvertModel {
    return com.obnotec.zliot.data.model.SplashAdvertModel(
        id = id.orEmpty(),
        advertUrl = advertUrl.orEmpty(),
        advertLink = advertLink.orEmpty(),
        linkLocation = linkLocation ?: 1,
        setmealGroupId = setmealGroupId.orEmpty(),
        linkCode = linkCode.orEmpty(),
        autoMarketingType = autoMarketingType,
        autoMarketingBanner = autoMarketingBanner
    )
}

/**
 * 卡管理中心（充值中心）。参数键与 [VoucherCenterActivity] 读取的 extras 一致。
 */
class VoucherCenterFragment : BaseFragment<FragmentVoucherCenterBinding, VoucherCenterViewModel>() {

    /**
     * Built directly on first access, one instance per fragment object, rather than obtained from
     * a ViewModelStore.
     */
    override val viewModel: VoucherCenterViewModel by lazy { VoucherCenterViewModel() }

    /**
     * Each tab has its own adapter. A tap forwards the coupon with its tab number, so the
     * selection is stored per tab.
     */
    private val flowCouponAdapter = CouponAdapter { viewModel.selectCoupon(1, it) }
    private val activityCouponAdapter = CouponAdapter { viewModel.selectCoupon(2, it) }
    /**
     * Both popup values are only passed on to the detail screen when a package is opened.
     */
    private var popupRemind: Int = 0
    private var popupPageCode: String? = null
    /**
     * Set once the target group has been found, so later setmealGroups emissions neither re-select
     * nor re-scroll.
     */
    private var positioned = false

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentVoucherCenterBinding.inflate(inflater, container, false)

    override fun initView() {
        val args = arguments ?: Bundle()
        popupRemind = args.getInt(ARG_POPUP_REMIND, 0)
        popupPageCode = args.getString(ARG_POPUP_PAGE_CODE)
        // A blank coupon id is treated as none. The group id is stored as given, and a blank one
        // is ignored later by every reader.
        viewModel.initialCouponId = args.getString(ARG_COUPON_ID)?.takeIf { it.isNotBlank() }
        viewModel.positionSetmealGroupId = args.getString(ARG_POSITION_SETMEAL_GROUP_ID)

        // With no current device, the name shows empty and the ICCID label shows only its prefix.
        val device = DeviceInfoManager.getCurrentDevice()
        binding.tvDeviceName.text = device?.deviceName.orEmpty()
        binding.tvIccid.text = "ICCID：${DeviceInfoManager.getIccid().orEmpty()}"

        binding.rvCouponListFlow.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvCouponListFlow.adapter = flowCouponAdapter
        binding.rvCouponListActivity.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvCouponListActivity.adapter = activityCouponAdapter

        binding.setmealTabView.setDeviceId(DeviceInfoManager.getDeviceId())
        binding.setmealTabView.setOnSetmealClickListener { item, group -> onSetmealClick(item, group) }
    }

    override fun initObserver() {
        // Tab 1 shows the flow content and tab 2 the activity content; any other value hides both.
        viewModel.rechargeTab.observe(viewLifecycleOwner) { tab ->
            binding.flFlowContent.visibility = if (tab == 1) View.VISIBLE else View.GONE
            binding.flActivityContent.visibility = if (tab == 2) View.VISIBLE else View.GONE
            binding.tvTabFlow.isSelected = tab == 1
            binding.tvTabActivity.isSelected = tab == 2
        }
        viewModel.flowCoupons.observe(viewLifecycleOwner) { list ->
            flowCouponAdapter.setData(list)
            binding.rvCouponListFlow.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        }
        viewModel.activityCoupons.observe(viewLifecycleOwner) { list ->
            activityCouponAdapter.setData(list)
            binding.rvCouponListActivity.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        }
        // The id is applied only to the adapter of the visible tab. The other adapter keeps
        // whatever it last marked.
        viewModel.activeCouponId.observe(viewLifecycleOwner) { id ->
            if (viewModel.rechargeTab.value == 2) activityCouponAdapter.setSelectedId(id)
            else flowCouponAdapter.setSelectedId(id)
        }
        viewModel.setmealGroups.observe(viewLifecycleOwner) { groups ->
            val shown = groups.filter { !it.conStoreSetmealDetailList.isNullOrEmpty() }
            binding.setmealTabView.setData(shown)
            // The empty state shows only when nothing is left and loading is not in progress.
            binding.llEmptyState.visibility =
                if (shown.isEmpty() && viewModel.isLoading.value != true) View.VISIBLE else View.GONE
            positionToSetmealGroup(shown)
        }
        viewModel.activityGroups.observe(viewLifecycleOwner) { groups ->
            binding.flTabActivity.visibility = if (groups.isEmpty()) View.GONE else View.VISIBLE
            binding.activityPackageList.removeAllViews()
            groups.filter { !it.conStoreSetmealDetailList.isNullOrEmpty() }.forEach { group ->
                binding.activityPackageList.addView(MyPackageListView(requireContext()).apply {
                    setPageForm(PAGE_FORM)
                    setDeviceId(DeviceInfoManager.getDeviceId())
                    setDetails(group)
                    setOnSetmealClickListener { item, g -> onSetmealClick(item, g) }
                })
            }
        }
        viewModel.activityCountdown.observe(viewLifecycleOwner) { text ->
            binding.llCountdown.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.tvCountdown.text = text.orEmpty()
        }
        viewModel.showActivityEndToast.observe(viewLifecycleOwner) { show ->
            if (show == true) {
                toast("活动已结束")
                viewModel.consumeActivityEndToast()
            }
        }
        viewModel.balance.observe(viewLifecycleOwner) { balance ->
            binding.tvBalanceButton.text = if (balance != null && balance > 0) "余额 ¥$balance" else "余额充值"
        }
        viewModel.bannerList.observe(viewLifecycleOwner) { list ->
            binding.llBanner.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            binding.voucherBannerAdvertising.setData(list.map { it.toSplashAdvertModel() })
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            binding.llLoadingState.visibility = if (loading == true) View.VISIBLE else View.GONE
            // Uses the same filter as the setmealGroups observer, because either value may change
            // last and both decide the empty state.
            binding.llEmptyState.visibility =
                if (loading != true && viewModel.setmealGroups.value.orEmpty()
                        .none { !it.conStoreSetmealDetailList.isNullOrEmpty() }
                ) View.VISIBLE else View.GONE
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrEmpty()) CenterToast.show(requireContext(), msg)
        }
    }

    override fun initEvent() {
        binding.tvBack.setOnClickListener { requireActivity().finish() }
        // Both tab taps go through switchRechargeTab, which ignores a tap on the tab that is
        // already active.
        binding.flTabFlow.setOnClickListener { viewModel.switchRechargeTab(1) }
        binding.flTabActivity.setOnClickListener { viewModel.switchRechargeTab(2) }
        binding.cvBalanceButton.setOnClickListener {
            BalanceRechargeActivity.start(requireContext(), DeviceInfoManager.getIccid())
        }
        binding.tvPurchaseNotice.setOnClickListener {
            FragmentHolderActivity.start(
                requireContext(),
                PurchaseNoticeFragment.newInstance(1, viewModel.hideRechargeChannelId, viewModel.newUserChannelId),
            )
        }
        binding.llCustomerService.setOnClickListener {
            val device = DeviceInfoManager.getCurrentDevice()
            DeviceNavHelper.toCustomerService(requireActivity(), device?.categoryId, device?.iccid)
        }
    }

    override fun initData() {
        viewModel.loadAllData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 帮他人充值时离开充值中心，恢复本人设备
        if (activity?.isChangingConfigurations != true) {
            HelpRechargeDeviceMapper.restoreMySelfOnVoucherCenterUnload()
        }
    }

    /**
     * Runs on every setmealGroups emission but positions at most once. positioned is set only
     * after the target is found, so an emission that lacks the group leaves later ones free to
     * try.
     */
    private fun positionToSetmealGroup(groups: List<SetmealGroupItem>) {
        val target = viewModel.positionSetmealGroupId?.takeIf { it.isNotBlank() } ?: return
        if (positioned) return
        val index = groups.indexOfFirst { matchesSetmealGroupId(it.id, target) }
        if (index < 0) return
        positioned = true
        // The tab is selected at once, but the content scroll waits for the next global layout,
        // since the newly bound groups may not yet have positions.
        binding.setmealTabView.setSelectedIndex(index, smoothScroll = false)
        runAfterContentLayout { scrollContentToAlignViewTop(binding.setmealTabView) {} }
    }

    private fun onSetmealClick(item: SetmealItem, group: SetmealGroupItem) {
        // Items that cannot open a detail go straight to payment. Otherwise the helper picks
        // detail or payment, and both callbacks check isAdded because they may arrive after the
        // fragment has detached.
        if (!SetmealDetailEntryHelper.canAttemptDetail(item, group)) {
            navigateToPayment(item, group)
            return
        }
        SetmealDetailEntryHelper.resolve(
            viewModel = viewModel,
            detailId = item.id!!.trim(),
            onOpenDetail = { compareInfo: RechargeCenterCompareInfo ->
                if (isAdded) {
                    SetmealDetailEntryHelper.openDetail(
                        context = requireContext(),
                        item = item,
                        group = group,
                        compareInfo = compareInfo,
                        pageForm = PAGE_FORM,
                        isOtherDevice = DeviceInfoManager.isOtherDevice(),
                        filterCouponId = viewModel.activeCouponId.value,
                        popupRemind = popupRemind,
                        popupPageCode = popupPageCode,
                    )
                }
            },
            onOpenPayment = { if (isAdded) navigateToPayment(item, group) }
        )
    }

    private fun navigateToPayment(item: SetmealItem, group: SetmealGroupItem) {
        // The chosen item and group travel through CurrentOrderManager; the rest goes into
        // arguments.
        CurrentOrderManager.orderInfo = item
        CurrentOrderManager.setmealGroupInfo = group
        val args = Bundle().apply {
            putString("setmealId", item.setmealId)
            putString("pageForm", PAGE_FORM)
            putInt("orderType", 1)
            putBoolean("isOtherDevice", DeviceInfoManager.isOtherDevice())
            // true exactly when the group's vipType is 0.
            putBoolean("isVipCombinationOrder", group.vipType == 0)
            // Omitted when no coupon is active on the visible tab.
            viewModel.activeCouponId.value?.let { putString("filterCouponId", it) }
        }
        FragmentHolderActivity.start(requireContext(), PaymentFragment::class.java, args)
    }

    /** 内容完成一次布局后执行 action（只执行一次） */
    private fun runAfterContentLayout(action: () -> Unit) {
        val scrollView = binding.nsvContent
        // The Ref holders let the listener and the dispatcher share one flag and one registration.
        // The listener goes into its holder before it is added, so the first callback can remove
        // it.
        val executed = Ref.BooleanRef()
        val listener = Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener?>()
        listener.element = RunAfterContentLayoutListener(executed, this, listener, scrollView, action)
        scrollView.viewTreeObserver.addOnGlobalLayoutListener(listener.element)
    }

    /** 把 anchor 的顶部滚动到内容顶部；anchor 未完成布局时等待其布局 */
    fun scrollContentToAlignViewTop(anchor: View, onAligned: () -> Unit) {
        // Does nothing once the fragment's view is gone, so binding is never touched after that.
        if (!isAdded || view == null) return
        // The listener goes on the scroll view, and requestLayout forces a layout pass, so
        // alignment starts even when nothing else would cause one.
        binding.nsvContent.addOnLayoutChangeListener(
            ScrollContentToAlignViewTopListener(
                anchor, RETRY_DELAYS_MS, this, false, binding.nsvContent, MIN_STEP_PX, onAligned
            )
        )
        binding.nsvContent.requestLayout()
    }

    companion object {
        private const val ARG_COUPON_MONEY = "couponMoney"
        private const val ARG_COUPON_ID = "couponId"
        private const val ARG_PAGE_TYPE = "pageType"
        private const val ARG_POSITION_SETMEAL_GROUP_ID = "positionSetmealGroupId"
        private const val ARG_POPUP_REMIND = "popupRemind"
        private const val ARG_POPUP_PAGE_CODE = "popupPageCode"
        private const val PAGE_FORM = "voucherCenter"
        /**
         * Scroll passes run 0, 120 and 300 ms after scheduling; the last one also fires onAligned.
         */
        private val RETRY_DELAYS_MS = longArrayOf(0L, 120L, 300L)
        /**
         * Offsets whose magnitude is below this are not scrolled.
         */
        private const val MIN_STEP_PX = 2

        fun newInstance(
            couponMoney: Double = 0.0,
            couponId: String? = null,
            pageType: String? = null,
            positionSetmealGroupId: String? = null,
            popupRemind: Int = 0,
            popupPageCode: String? = null,
        ): VoucherCenterFragment = VoucherCenterFragment().apply {
            // Null strings are stored as null entries, and a zero popupRemind matches the default
            // that initView reads back.
            arguments = Bundle().apply {
                putDouble(ARG_COUPON_MONEY, couponMoney)
                putString(ARG_COUPON_ID, couponId)
                putString(ARG_PAGE_TYPE, pageType)
                putString(ARG_POSITION_SETMEAL_GROUP_ID, positionSetmealGroupId)
                putInt(ARG_POPUP_REMIND, popupRemind)
                putString(ARG_POPUP_PAGE_CODE, popupPageCode)
            }
        }

        /** 布局回调与 post 两条路径共用 executed，action 只执行一次 */
        fun runAfterContentLayoutDispatchOnce(
            executed: Ref.BooleanRef,
            fragment: VoucherCenterFragment,
            listener: Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener?>,
            scrollView: NestedScrollView,
            action: () -> Unit,
            source: String,
        ) {
            // The flag is set before unregistering and before the action, so any later callback
            // returns at once. When the fragment has lost its view, the action is skipped but
            // still counts as done.
            if (executed.element) return
            executed.element = true
            listener.element?.let { scrollView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
            listener.element = null
            if (fragment.isAdded && fragment.view != null) action()
        }

        /** 按 retryDelaysMs 分几次滚动，直到 anchor 顶部与内容顶部的差小于 minStepPx */
        fun scrollContentToAlignViewTopSchedulePasses(
            retryDelaysMs: LongArray,
            anchor: View,
            fragment: VoucherCenterFragment,
            isRouteScroll: Boolean,
            scrollView: NestedScrollView,
            minStepPx: Int,
            onAligned: () -> Unit,
        ) {
            // Posts one pass per delay on the main thread. Each pass measures both views again in
            // window coordinates and scrolls by the vertical gap, so a later pass corrects drift
            // from content that is still settling. Example: anchor top at y=900 and scroll view
            // top at y=200 gives diff 700, so the content scrolls 700 px; a diff of 1 is left
            // alone with minStepPx 2.
            val handler = Handler(Looper.getMainLooper())
            var aligned = false
            retryDelaysMs.forEach { delay ->
                handler.postDelayed({
                    // A pass that runs after the fragment loses its view does nothing, not even
                    // calling onAligned.
                    if (aligned || !fragment.isAdded || fragment.view == null) return@postDelayed
                    val anchorLoc = IntArray(2)
                    val scrollLoc = IntArray(2)
                    anchor.getLocationInWindow(anchorLoc)
                    scrollView.getLocationInWindow(scrollLoc)
                    val diff = anchorLoc[1] - scrollLoc[1]
                    if (abs(diff) >= minStepPx) scrollView.scrollBy(0, diff)
                    // onAligned runs on the pass whose delay equals the last array entry (300 ms
                    // here), whether or not that pass scrolled.
                    if (delay == retryDelaysMs.last()) {
                        aligned = true
                        onAligned()
                    }
                }, delay)
            }
        }
    }
}

/**
 * 卡管理中心：流量充值 / 活动充值两个 tab，各自的优惠券列表与套餐分组，余额入口与活动倒计时。
 * tabType 1 = 流量充值，2 = 活动充值。
 */
class VoucherCenterViewModel : BaseViewModel() {

    /** 入口带入的券（优惠券页、领券中心） */
    var initialCouponId: String? = null
    /**
     * Target group from the launch arguments. It is read both to choose the initial tab and to
     * position the fragment's tab view.
     */
    var positionSetmealGroupId: String? = null

    /**
     * Starts on tab 1. initialRechargeTabResolved limits the automatic switch to tab 2 to one
     * evaluation.
     */
    private val _rechargeTab = MutableLiveData(1)
    val rechargeTab: LiveData<Int> = _rechargeTab
    private var initialRechargeTabResolved = false

    private val _flowCoupons = MutableLiveData<List<CouponDiscountItem>>(emptyList())
    val flowCoupons: LiveData<List<CouponDiscountItem>> = _flowCoupons
    private val _activityCoupons = MutableLiveData<List<CouponDiscountItem>>(emptyList())
    val activityCoupons: LiveData<List<CouponDiscountItem>> = _activityCoupons

    /** 每个 tab 选中的券 id，null 为不用券 */
    private val selectedCouponIds = mutableMapOf<Int, String?>()
    /**
     * Mirrors the selectedCouponIds entry of the current tab, and only syncActiveCouponProjection
     * writes it.
     */
    private val _activeCouponId = MutableLiveData<String?>(null)
    val activeCouponId: LiveData<String?> = _activeCouponId

    private val _setmealGroups = MutableLiveData<List<SetmealGroupItem>>(emptyList())
    val setmealGroups: LiveData<List<SetmealGroupItem>> = _setmealGroups
    private val _activityGroups = MutableLiveData<List<SetmealGroupItem>>(emptyList())
    val activityGroups: LiveData<List<SetmealGroupItem>> = _activityGroups

    private val _balance = MutableLiveData<Double?>(null)
    val balance: LiveData<Double?> = _balance

    private val _bannerList = MutableLiveData<List<BannerItem>>(emptyList())
    val bannerList: LiveData<List<BannerItem>> = _bannerList

    private var activityCenter: RechargeCenter? = null
    /**
     * At most one timer is kept: starting and resetting both cancel the previous one.
     */
    private var countdownTimer: ActivityCountdownTimer? = null
    /**
     * Internal so other classes in the module can write these; the timer is built with this view
     * model.
     */
    internal val _activityCountdown = MutableLiveData<String?>(null)
    val activityCountdown: LiveData<String?> = _activityCountdown
    internal val _showActivityEndToast = MutableLiveData(false)
    val showActivityEndToast: LiveData<Boolean> = _showActivityEndToast

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    fun loadAllData() {
        // The loading flag brackets the whole load. An exception that reaches here is logged,
        // shown as a generic network error, and the flag is still cleared in finally; loaders that
        // catch their own exceptions never reach this handler.
        viewModelScope.launch {
            _isLoading.value = true
            try {
                loadAllDataIn(this)
            } catch (e: Exception) {
                LogUtils.e(TAG, "loadAllData", e)
                errorMessage.value = "网络错误"
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun switchRechargeTab(tabType: Int) {
        // Tapping the current tab changes nothing. Otherwise the coupon of the newly shown tab is
        // projected.
        if (_rechargeTab.value == tabType) return
        _rechargeTab.value = tabType
        syncActiveCouponProjection()
    }

    /** 点击券：再次点击已选中的券为取消；随后按券重新拉取套餐价格 */
    fun selectCoupon(tabType: Int, coupon: CouponDiscountItem) {
        val current = selectedCouponIds[tabType]
        // Example: tab 1 holds "A"; tapping A stores null, and tapping B stores "B". Tab 2 then
        // reloads the activity config and any other tab reloads the flow packages, each using the
        // updated choice.
        selectedCouponIds[tabType] = if (current == coupon.id) null else coupon.id
        syncActiveCouponProjection()
        viewModelScope.launch {
            if (tabType == 2) loadActivityConfig() else loadAllSetmeals()
        }
    }

    fun reloadCouponTab(tabType: Int) {
        viewModelScope.launch { loadCouponTab(tabType) }
    }

    internal fun deviceImei(): String = DeviceInfoManager.getDeviceImei().orEmpty()

    private fun isProxyCharging(): Int {
        // Returns 1 when either the saved preference or the device manager marks the device as
        // someone else's, else 0. The preference is checked only when the app instance exists.
        val app = MyApp.instance
        return if ((app != null && SharedPreferencesUtils.getIsOtherDevice(app)) || DeviceInfoManager.isOtherDevice()) 1 else 0
    }

    // ---- loaders (order in loadAllDataIn) ----

    /** 广告入口：当前无接口下发，隐藏 */
    internal suspend fun loadAdEntry() = Unit

    internal suspend fun loadBannerList() {
        // Always publishes an empty list, which keeps the banner row hidden.
        _bannerList.value = emptyList()
    }

    internal suspend fun loadBalanceConfig() {
        val imei = deviceImei()
        // Skipped without an IMEI. A non-zero status keeps the previous balance, and failures are
        // only logged.
        if (imei.isEmpty()) return
        try {
            val resp = Api.queryAccountBalance(imei)
            if (resp.status == 0) _balance.value = resp.data?.totalBalance
        } catch (e: Exception) {
            LogUtils.e(TAG, "loadBalanceConfig", e)
        }
    }

    internal suspend fun loadActivityConfig() {
        val imei = deviceImei()
        val iccid = DeviceInfoManager.getIccid().orEmpty()
        // Without an IMEI nothing is requested and the old activity data stays. A non-success
        // response clears the groups and countdown, while an exception is only logged and leaves
        // old data in place.
        if (imei.isEmpty()) return
        try {
            val resp = Api.getAppActivityRecharge(imei, iccid, selectedCouponIds[2])
            val data = resp.data
            if (resp.status == 0 && data != null) {
                activityCenter = data.rechargeCenter
                _activityGroups.value = data.setmealGroup.orEmpty()
                // A missing end time becomes 0, which clears the countdown text instead of
                // starting a timer.
                startActivityCountdown(data.rechargeCenter?.activeEndTime ?: 0L)
            } else {
                resetActivityConfig()
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "loadActivityConfig", e)
        }
    }

    /** 当前 tab 的选中券投影到 activeCouponId */
    internal fun syncActiveCouponProjection() {
        // Falls back to tab 1 when the tab value is null. A tab with no entry projects null,
        // meaning no coupon.
        _activeCouponId.value = selectedCouponIds[_rechargeTab.value ?: 1]
    }

    /** 只在首次加载时决定默认 tab：定位的套餐组属于活动充值时打开活动 tab */
    internal fun markInitialRechargeTabResolvedIfNeeded() {
        // Must run after the activity groups have loaded. The flag is set before the check, so an
        // earlier call would see an empty list and never switch later.
        if (initialRechargeTabResolved) return
        initialRechargeTabResolved = true
        val target = positionSetmealGroupId?.takeIf { it.isNotBlank() } ?: return
        if (_activityGroups.value.orEmpty().any { matchesSetmealGroupId(it.id, target) }) {
            _rechargeTab.value = 2
        }
    }

    internal suspend fun loadAllCouponLists() {
        // Flow first, then activity, one after the other in the same coroutine.
        loadCouponListForTab(1)
        loadCouponListForTab(2)
    }

    internal suspend fun loadCouponListForTab(tabType: Int) {
        val deviceId = DeviceInfoManager.getDeviceId().orEmpty()
        try {
            val resp = Api.couponDiscountList(deviceId, tabType, initialCouponId)
            // A failed status publishes an empty list for that tab.
            val list = if (resp.status == 0) resp.data.orEmpty() else emptyList()
            if (tabType == 2) _activityCoupons.value = list else _flowCoupons.value = list
            // 入口带入的券在列表中时默认选中
            val initial = initialCouponId
            // Preselects only when the tab has no recorded choice. A user's deselection is stored
            // as a null value, so containsKey stays true and the entry coupon is not forced back
            // on reload.
            if (!selectedCouponIds.containsKey(tabType) && initial != null && list.any { it.id == initial }) {
                selectedCouponIds[tabType] = initial
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "loadCouponListForTab $tabType", e)
        }
    }

    internal suspend fun loadAllSetmeals() {
        val imei = deviceImei()
        if (imei.isEmpty()) return
        try {
            // Uses the flow tab's coupon. Groups are filled in place before publishing, so
            // observers see the completed fields.
            val resp = Api.getAppSetmealDetailV2(imei, isProxyCharging(), selectedCouponIds[1])
            val data = resp.data
            if (resp.status == 0 && data != null) {
                val groups = data.setmealGroup.orEmpty()
                processSetmealData(groups, data.rechargeCenter?.id)
                _setmealGroups.value = groups
            } else {
                // Shows the server message, or a fallback when that message is empty.
                errorMessage.value = resp.msg.ifEmpty { "加载失败" }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "loadAllSetmeals", e)
            errorMessage.value = "网络错误"
        }
    }

    /** 预约商品图：页面无对应视图 */
    internal suspend fun loadMalinImage() = Unit

    /** 购买须知页的隐藏充值 / 新人福利渠道（与客服页打开购买须知时相同） */
    var hideRechargeChannelId: String? = null
        private set
    var newUserChannelId: String? = null
        private set

    internal suspend fun loadPurchaseNoticeConfig() {
        val device = DeviceInfoManager.getCurrentDevice()
        val imei = device?.imei ?: deviceImei()
        val storeId = device?.storeId.orEmpty()
        val platform = device?.storePlatform?.toString().orEmpty()
        // The two requests are independent. A thrown error or a non-zero status leaves that
        // channel id null.
        hideRechargeChannelId = runCatching {
            Api.appPurchasingNotice(isProxyCharging(), imei, storeId, platform)
        }.getOrNull()?.let { if (it.status == 0) it.data else null }
        newUserChannelId = runCatching {
            Api.appNewUserBenefits(isProxyCharging(), imei, storeId, platform)
        }.getOrNull()?.let { if (it.status == 0) it.data else null }
    }

    /**
     * Mutates every package item in place: it marks the effective time as shown and stamps the
     * device ids, the recharge center id and combo type 1. nowTime is set only for items with a
     * non-zero limitedTimeOffer, and all of them share one timestamp.
     */
    private fun processSetmealData(groups: List<SetmealGroupItem>, rechargeCenterId: String?) {
        val now = System.currentTimeMillis()
        val device = DeviceInfoManager.getCurrentDevice()
        groups.forEach { group ->
            group.conStoreSetmealDetailList?.forEach { p ->
                p.showEffTime = true
                p.iccid = device?.iccid
                p.imei = device?.imei ?: deviceImei()
                p.rechargeCenterId = rechargeCenterId
                p.comboType = 1
                if (p.limitedTimeOffer != null && p.limitedTimeOffer != 0L) p.nowTime = now
            }
        }
    }

    // ---- activity countdown ----

    private fun startActivityCountdown(endTime: Long) {
        // Any earlier timer is cancelled first. Example: an end time 90 000 ms after now gives
        // remaining 90 000, so the text is shown at once and the timer runs from there; a time
        // already past clears the text and starts no timer.
        countdownTimer?.cancel()
        val remaining = endTime - System.currentTimeMillis()
        if (remaining <= 0L) {
            _activityCountdown.value = null
            return
        }
        _activityCountdown.value = formatCountdown(remaining)
        countdownTimer = ActivityCountdownTimer(remaining, this).also { it.start() }
    }

    internal fun formatCountdown(remainingMs: Long): String? =
        SetmealPriceUtils.formatCountdownFromRemainingMs(remainingMs)

    internal fun resetActivityConfig() {
        countdownTimer?.cancel()
        countdownTimer = null
        activityCenter = null
        // postValue lets this run from any thread; observers get the cleared values on a later
        // main-thread pass.
        _activityCountdown.postValue(null)
        _activityGroups.postValue(emptyList())
    }

    fun consumeActivityEndToast() {
        _showActivityEndToast.value = false
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the countdown so it no longer updates LiveData after the view model is cleared.
        countdownTimer?.cancel()
    }

    companion object {
        private const val TAG = "VoucherCenterViewModel"
    }
}
