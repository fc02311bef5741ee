/*
 * Shows the user's coupons in three state tabs and sends a tapped coupon on to the voucher center
 * for the device that coupon belongs to. Each TabData entry in tabList caches its own list and
 * server total; onResume refetches all three tabs in sequence, while switching tabs shows the
 * cached list at once and refetches only that tab. Tapping a coupon stores it in
 * currentClickCoupon and checks for a current device. With several cached devices it may ask for
 * confirmation, and for store platform 1 it queries a switch first. Before navigating, the
 * coupon's IMEI is resolved against cachedDeviceRows, and that row becomes the current device.
 */
package com.obnotec.zliot.ui.device.coupon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.CouponItem
import com.obnotec.zliot.data.model.CouponListRequest
import com.obnotec.zliot.data.model.CouponTabState
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.network.RetrofitClient
import com.obnotec.zliot.databinding.FragmentCouponBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.mycenter.benefits.BenefitsActivity
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

/**
 * 我的优惠券 Fragment
 */
class CouponFragment : BaseFragment<FragmentCouponBinding, CouponViewModel>() {

    /**
     * Here the ViewModel is only used for getUserId; no LiveData is observed from it.
     */
    override val viewModel: CouponViewModel by lazy { CouponViewModel() }
    
    companion object {
        fun newInstance() = CouponFragment()

        /**
         * 仅 DEBUG：true 时用本地模拟数据，不请求 mycouponlist。
         * 联调真实接口请改为 false。
         */
        const val DEBUG_MOCK_COUPON_LIST = false

        private const val LOG_TAG = "MyCoupon"
    }
    
    /**
     * Set in onResume and read in onPause, so each leave event reports the time since the latest
     * resume.
     */
    private var pageEnterTime: Long = 0
    
    /**
     * Indexes both tabList and the three tab views, so it must stay within 0..2.
     */
    private var currentTab = 0 // 0:未使用 1:已使用 2:不可用
    private lateinit var adapter: CouponAdapter

    /** `app_device_list` 缓存行，用于按 iotDeviceId 换出 imei/iccid */
    private data class CachedAppDeviceRow(
        val id: String? = null,
        val deviceImei: String? = null,
        val iccid: String? = null,
        val deviceName: String? = null,
        val storeId: String? = null,
        val storePlatform: Int? = null
    ) {
        /**
         * Trims the id and turns null into an empty string, so it compares cleanly with the
         * trimmed iotDeviceId of a coupon.
         */
        fun resolvedId(): String = id?.trim().orEmpty()
    }

    /**
     * Refreshed in onResume and again before navigation; a size above 1 switches on the
     * multi-device check in onUseCoupon.
     */
    private var cachedDeviceRows: List<CachedAppDeviceRow> = emptyList()
    
    // Tab信息
    data class TabData(
        val title: String,
        val state: Int,
        val trackingCode: String
    ) {
        // Server-side count, compared in showTabData with the number of cached items to decide
        // whether the end-of-list footer shows.
        var total: Int = 0 // 总数量，用于显示"到底了"
        val couponList: MutableList<CouponItem> = mutableListOf() // 存储该tab下的所有coupon
    }
    
    // 使用公共的tab配置
    private val tabList = listOf(
        TabData(CouponTabState.USABLE.title, CouponTabState.USABLE.state, CouponTabState.USABLE.trackingCode),
        TabData(CouponTabState.USED.title, CouponTabState.USED.state, CouponTabState.USED.trackingCode),
        TabData(CouponTabState.UNAVAILABLE.title, CouponTabState.UNAVAILABLE.state, CouponTabState.UNAVAILABLE.trackingCode)
    )
    
    // 优惠券列表（当前显示）
    private val couponList = mutableListOf<CouponItem>()
    
    /**
     * Set on tap before any dialog opens, so the dialog's confirm button can reach the coupon
     * through useCouponFn.
     */
    private var currentClickCoupon: CouponItem? = null
    
    /**
     * attachToParent is false because the fragment system adds the returned root view to the
     * container itself.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCouponBinding {
        return FragmentCouponBinding.inflate(inflater, container, false)
    }
    
    /**
     * setupRecyclerView must run first, because showLoading calls adapter.setFooterText on the
     * lateinit adapter.
     */
    override fun initView() {
        setupRecyclerView()
        setupTabs()
        setupBenefitsTips()
        // 首次进入时显示加载中，避免短暂显示空态
        showLoading()
    }
    
    override fun initData() {
        // 使用 OnBackPressedDispatcher 处理返回键（tracking: 1061060022129）
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            // Sends the tracking click, then hands the back press on to the rest of the
            // dispatcher.
            override fun handleOnBackPressed() {
                TrackingUtil.trackClick(1061060022129)
                // The callback disables itself before re-dispatching. While enabled, onBackPressed
                // would call this same callback again and never reach the default back handling.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        // The fragment is the lifecycle owner, so the callback is removed together with it.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }
    
    override fun initEvent() {
        setupClickListeners()
    }

    override fun initObserver() {
        // 此页没有从ViewModel观察的LiveData，所有数据均通过直接网络调用获取
    }

    override fun onResume() {
        super.onResume()
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1061060021061, "106002")
        // 每次进入页面（含从其他页返回）都拉取最新券列表
        refreshDeviceContext()
        loadBenefitsConfig()
        loadAllTabsData()
    }
    
    override fun onPause() {
        super.onPause()
        val durationMs = System.currentTimeMillis() - pageEnterTime
        TrackingUtil.trackPageLeave(1061060021062, durationMs, "106002")
    }
    
    /**
     * 从 [AppStorageManager] 读取缓存的多设备列表，供跳转券码中心时根据 iotDeviceId 解析 imei/iccid。
     */
    private fun refreshDeviceContext() {
        cachedDeviceRows = loadCachedAppDeviceRows()
        LogUtils.d(LOG_TAG, "refreshDeviceContext: app_device_list size=${cachedDeviceRows.size} rows=${cachedDeviceRows.map { "id=${it.resolvedId()}/imei=${it.deviceImei}" }}")
    }

    /**
     * An empty string or "[]" skips parsing. A parse exception, or fromJson returning null, also
     * gives an empty list, which callers treat as no devices.
     */
    private fun loadCachedAppDeviceRows(): List<CachedAppDeviceRow> {
        val raw = AppStorageManager.deviceList
            ?.trim()
            .orEmpty()
        if (raw.isEmpty() || raw == "[]") return emptyList()
        return try {
            // The anonymous TypeToken subclass keeps the generic List element type at runtime,
            // which Gson needs to build CachedAppDeviceRow objects.
            val type = object : TypeToken<List<CachedAppDeviceRow>>() {}.type
            RetrofitClient.getGson().fromJson(raw, type) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Prefers iccid1 and falls back to iccid, treating blank values as missing. Null means there
     * is no usable current device.
     */
    private fun currentIccid1(): String? {
        val info = DeviceInfoManager.getCurrentDevice() ?: return null
        return info.iccid1?.takeIf { it.isNotBlank() }
            ?: info.iccid?.takeIf { it.isNotBlank() }
    }
    
    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        // The adapter reports taps back through these lambdas. Use goes through the device checks;
        // the rule tap only flips the item's expanded state.
        adapter = CouponAdapter(
            onItemClick = { item -> onUseCoupon(item) },
            onRuleClick = { item -> toggleRule(item) }
        )
        
        binding.rvCoupon.layoutManager = LinearLayoutManager(requireContext())
        binding.rvCoupon.adapter = adapter
    }
    
    /**
     * 设置Tab
     */
    private fun setupTabs() {
        // On first call every total is still 0, so the labels read like "未使用(0)" until a load
        // finishes.
        updateTabSelection(currentTab)
    }
    
    /**
     * 设置点击事件
     */
    private fun setupClickListeners() {
        // toolbar返回按钮
        binding.toolbar.setOnLeftClickListener {
            // Finishes the activity directly, so the back-press tracking registered in initData is
            // not sent for this button.
            requireActivity().finish()
        }
        
        // Tab点击事件（tracking由switchTab内部处理）
        binding.tabUsable.setOnClickListener { switchTab(0) }
        binding.tabUsed.setOnClickListener { switchTab(1) }
        binding.tabUnavailable.setOnClickListener { switchTab(2) }
    }

    private fun setupBenefitsTips() {
        binding.benefitsTipsView.onBenefitsClick = {
            BenefitsActivity.start(requireContext())
        }
    }

    private fun loadBenefitsConfig() {
        // Called on every resume, so the benefits tips reload each time the page comes into view.
        binding.benefitsTipsView.loadConfig(lifecycleScope, 4, appVersionName())
    }

    /**
     * Returns an empty string if the package lookup throws or versionName is null.
     */
    private fun appVersionName(): String {
        return try {
            requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName ?: ""
        } catch (_: Exception) {
            ""
        }
    }
    
    /**
     * 切换Tab：当前 Tab 无缓存时显示加载中，有缓存时直接展示；随后刷新该 Tab 数据。
     */
    private fun switchTab(index: Int) {
        // Tapping the tab that is already selected does nothing: no refetch and no tracking.
        if (currentTab == index) return
        currentTab = index
        updateTabSelection(index)
        // A tab with no cached items shows the spinner; a cached tab shows its old items at once
        // while loadTabData refreshes them in the background.
        if (tabList[index].couponList.isEmpty()) {
            showLoading()
        } else {
            showTabData(index)
        }
        loadTabData(index)
        val trackingCode = when (index) {
            0 -> 1061060022130L
            1 -> 1061060022131L
            else -> 1061060022132L
        }
        TrackingUtil.trackClick(trackingCode)
    }
    
    /**
     * 更新Tab选中状态（使用资源颜色）
     */
    private fun updateTabSelection(index: Int) {
        // Rebuilds every label from the cached totals, so it must be called again after totals
        // change for the counts to update.
        val primaryColor = resources.getColor(R.color.uni_color_primary)
        val greyColor = resources.getColor(R.color.text_grey)
        
        // 设置文字颜色
        binding.tabUsable.setTextColor(if (index == 0) primaryColor else greyColor)
        binding.tabUsed.setTextColor(if (index == 1) primaryColor else greyColor)
        binding.tabUnavailable.setTextColor(if (index == 2) primaryColor else greyColor)
        
        // 更新标题显示总数
        binding.tabUsable.text = "未使用(${tabList[0].total})"
        binding.tabUsed.text = "已使用(${tabList[1].total})"
        binding.tabUnavailable.text = "不可用(${tabList[2].total})"
    }

    /**
     * 一次性加载所有tab数据（用于更新tab上的总数），完成后刷新 Tab 并展示当前 Tab 列表。
     */
    private fun loadAllTabsData() {
        // Requests run one after another. A tab whose response is not a success keeps its earlier
        // total and list. An exception stops the remaining tabs, and the current tab's cache is
        // shown as it stands.
        lifecycleScope.launch {
            try {
                showLoading()
                val userId = viewModel.getUserId()
                // With a blank user id no request is made; the current tab's cache is shown, which
                // is empty on first entry.
                if (userId.isBlank()) {
                    activity?.runOnUiThread {
                        hideLoading()
                        showTabData(currentTab)
                    }
                    return@launch
                }
                if (DEBUG_MOCK_COUPON_LIST) {
                    applyDebugMockCouponList()
                    activity?.runOnUiThread {
                        updateTabSelection(currentTab)
                        hideLoading()
                        showTabData(currentTab)
                    }
                    return@launch
                }
                // 依次调用每个tab的接口，获取真实total
                for (i in tabList.indices) {
                    val request = CouponListRequest(userId = userId, couponCodeState = tabList[i].state)
                    val response = Api.couponAppMyCouponList(request)
                    // A response counts as success only when status is 0 and data is non-null. For
                    // example, status 1 for tab 2 leaves tab 2's old values in place.
                    if (response.status == 0 && response.data != null) {
                        tabList[i].total = response.data.total
                        tabList[i].couponList.clear() // 覆盖该tab缓存，避免重复进入/返回叠加
                        tabList[i].couponList.addAll(
                            response.data.records.map { it.forCouponListTab(i) }
                        )
                        logCouponListLoaded(i, userId, response.data.records.size)
                    } else {
                        LogUtils.w(
                            LOG_TAG,
                            "loadAllTabsData tab=$i status=${response.status} msg=${response.msg} data=null"
                        )
                    }
                }
                // The activity may be null once the fragment is detached; the UI is then left
                // untouched.
                activity?.runOnUiThread {
                    updateTabSelection(currentTab)
                    hideLoading()
                    showTabData(currentTab)
                }
            } catch (e: Exception) {
                LogUtils.e(LOG_TAG, "loadAllTabsData failed", e)
                activity?.runOnUiThread {
                    hideLoading()
                    showTabData(currentTab)
                }
            }
        }
    }
    
    /**
     * 加载指定tab数据（切换tab时使用）。
     * @param index 要加载的tab索引
     */
    private fun loadTabData(index: Int) {
        lifecycleScope.launch {
            try {
                // The spinner shows only when this tab has nothing cached, so a refresh of cached
                // items happens without flicker.
                if (tabList[index].couponList.isEmpty()) {
                    activity?.runOnUiThread { showLoading() }
                }
                val userId = viewModel.getUserId()
                if (userId.isBlank()) {
                    activity?.runOnUiThread {
                        hideLoading()
                        showTabData(index)
                    }
                    return@launch
                }
                
                if (DEBUG_MOCK_COUPON_LIST) {
                    applyDebugMockCouponList()
                    activity?.runOnUiThread {
                        updateTabSelection(index)
                        hideLoading()
                        showTabData(index)
                    }
                    return@launch
                }
                
                val request = CouponListRequest(userId = userId, couponCodeState = tabList[index].state)
                val response = Api.couponAppMyCouponList(request)
                
                if (response.status == 0 && response.data != null) {
                    val tab = tabList[index]
                    
                    // 更新该tab的total和couponList
                    tab.total = response.data.total
                    tab.couponList.clear()
                    // forCouponListTab(index) is applied to each record, as in loadAllTabsData, so
                    // both load paths fill the cache the same way.
                    tab.couponList.addAll(response.data.records.map { it.forCouponListTab(index) })
                    logCouponListLoaded(index, userId, response.data.records.size)
                    
                    activity?.runOnUiThread {
                        // Labels use currentTab rather than index, because the user may have
                        // switched tabs while this request was running.
                        updateTabSelection(currentTab)
                        // Only the tab still on screen swaps its list. A late reply for another
                        // tab just updates that tab's cache and count.
                        if (index == currentTab) {
                            hideLoading()
                            showTabData(index)
                        }
                    }
                } else {
                    LogUtils.w(
                        LOG_TAG,
                        "loadTabData tab=$index status=${response.status} msg=${response.msg} data=null"
                    )
                    activity?.runOnUiThread {
                        if (index == currentTab) {
                            hideLoading()
                            showTabData(index)
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(LOG_TAG, "loadTabData tab=$index failed", e)
                activity?.runOnUiThread {
                    if (index == currentTab) {
                        hideLoading()
                        showTabData(index)
                    }
                }
            }
        }
    }
    
    /**
     * 显示指定tab的缓存数据：切换空态/列表，并在已加载全部时显示"到底了"。
     */
    private fun showTabData(index: Int) {
        // The fragment's own couponList is refilled from the tab cache and passed to the adapter,
        // which is then filled from it.
        couponList.clear()
        couponList.addAll(tabList[index].couponList)

        // 显示空布局或列表
        val isEmpty = couponList.isEmpty()
        binding.llEmpty.visibility = if (isEmpty) android.view.View.VISIBLE else android.view.View.GONE
        binding.rvCoupon.visibility = if (isEmpty) android.view.View.GONE else android.view.View.VISIBLE
        binding.progressBar.visibility = android.view.View.GONE

        // 更新适配器
        val footerText = if (!isEmpty && tabList[index].total > 0 &&
            couponList.size >= tabList[index].total) "到底了" else null
        adapter.setData(couponList, footerText)
    }
    
    /**
     * 使用优惠券：当前无设备则提示先添加设备；多设备且券不属于当前设备时弹窗提示
     */
    private fun onUseCoupon(item: CouponItem) {
        currentClickCoupon = item
        logCouponItem("onUseCoupon click", item)
        
        // 当前无设备不允许使用优惠券
        val currentIccid1 = currentIccid1()
        // Null here means there is no current device, or both of its ICCID fields are blank.
        if (currentIccid1 == null) {
            toast("当前无设备，请先添加设备")
            return
        }
        // 多设备且非当前设备的券需提示
        if (cachedDeviceRows.size > 1) {
            if (!isCurrentDeviceCoupon(item)) {
                showMultiDeviceTipDialog()
                return
            }
        }
        useCouponFn()
    }
    
    private fun isCurrentDeviceCoupon(item: CouponItem): Boolean {
        // An empty iccids value or "-1" makes the coupon usable on any device. Otherwise the raw
        // string must contain the current ICCID; for example, iccids "A,B" with current "B"
        // passes.
        val currentIccid1 = currentIccid1() ?: return false
        val couponIccid = item.iccids
        if (couponIccid.isNullOrEmpty()) return true
        if (couponIccid == "-1") return true
        return couponIccid.contains(currentIccid1)
    }
    
    private fun showMultiDeviceTipDialog() {
        val dialog = BottomSheetDialog(requireContext())
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_multi_device_tip, null)
        // With the close icon hidden, confirm is the only button on the sheet; confirming
        // continues with the stored coupon.
        view.findViewById<ImageView>(R.id.iv_my_popup_close).visibility = View.GONE
        view.findViewById<View>(R.id.tvConfirm).setOnClickListener {
            dialog.dismiss()
            useCouponFn()
        }
        dialog.setContentView(view)
        dialog.show()
    }
    
    private fun useCouponFn() {
        // Returns quietly if no coupon was stored.
        val item = currentClickCoupon ?: return
        // 埋点参数含 couponId
        TrackingUtil.trackClick(1061060022172L, mapOf("couponId" to item.couponId))
        
        val currentDevice = DeviceInfoManager.getCurrentDevice()
        // storePlatform 取当前设备，1=淘宝
        val storePlatform = currentDevice?.storePlatform ?: 0
        if (storePlatform == 1) {
            // 淘宝：先查开关
            checkTaobaoSwitchAndGo(item)
            return
        }
        // 非淘宝渠道直接跳转
        goToVoucherCenter(item)
    }
    
    /**
     * 淘宝渠道：调接口查开关，返回 false 跳券码中心，其余情况只弹 toast；请求失败时直接跳转
     */
    private fun checkTaobaoSwitchAndGo(item: CouponItem) {
        // Navigation goes ahead only when status is 0 and data is exactly false. A non-zero
        // status, null or true data shows the toast instead, and an exception navigates anyway.
        lifecycleScope.launch {
            try {
                val response = Api.getTaobaoSwitch()
                if (response.status == 0 && response.data == false) {
                    goToVoucherCenter(item)
                } else {
                    toast("请前往淘宝APP-我的淘宝-充话费-充流量模块进行充值")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                goToVoucherCenter(item)
            }
        }
    }
    
    /**
     * 解析券对应设备 imei（优先 coupon.deviceImei，其次按 iotDeviceId 在缓存设备列表中查找），切换当前设备后跳转券码中心。
     * 不使用当前设备的 imei/iccid 兜底。
     */
    private fun goToVoucherCenter(item: CouponItem) {
        // The device cache is read again here, because it may have changed since onResume or since
        // the dialog opened.
        refreshDeviceContext()
        logCouponItem("goToVoucherCenter start", item)
        val currentDevice = DeviceInfoManager.getCurrentDevice()
        val currentImei = DeviceInfoManager.getDeviceImei()
        val currentIccid1 = currentIccid1()
        LogUtils.d(
            LOG_TAG,
            "goToVoucherCenter currentDevice imei=$currentImei iccid1=$currentIccid1 storePlatform=${currentDevice?.storePlatform}"
        )

        // Records where the IMEI came from, for the log lines only.
        var imeiSource = "coupon.deviceImei"
        // The coupon's own IMEI wins; a blank one counts as missing.
        var rawImei = item.deviceImei?.trim()?.takeIf { it.isNotEmpty() }
        if (rawImei == null) {
            val iotDeviceId = item.iotDeviceId?.trim()?.takeIf { it.isNotEmpty() }
            if (!iotDeviceId.isNullOrEmpty()) {
                // Takes the first cached row whose trimmed id equals iotDeviceId. If no row
                // matches, rawImei stays null while the source still names the iotDeviceId.
                rawImei = cachedDeviceRows.firstOrNull { it.resolvedId() == iotDeviceId }
                    ?.deviceImei?.trim()?.takeIf { it.isNotEmpty() }
                imeiSource = "iotDeviceId->$iotDeviceId"
            }
        }
        // The current device's IMEI is never used to fill in, so a coupon with no device link is
        // refused.
        val imei = rawImei.orEmpty()
        if (imei.isEmpty()) {
            LogUtils.w(
                LOG_TAG,
                "goToVoucherCenter blocked: no deviceImei. coupon=${couponSummary(item)} deviceListSize=${cachedDeviceRows.size}"
            )
            toast("使用失败，该优惠券无指定设备信息")
            return
        }

        // Even an IMEI taken from a row must match a cached row by exact string, so coupons bound
        // to devices no longer cached are blocked.
        val matchedRow = cachedDeviceRows.firstOrNull { it.deviceImei == imei }
        if (matchedRow == null) {
            LogUtils.w(
                LOG_TAG,
                "goToVoucherCenter blocked: device not in app_device_list. resolvedImei=$imei source=$imeiSource listImeis=${cachedDeviceRows.mapNotNull { it.deviceImei }}"
            )
            toast("使用失败，该优惠券指定设备不存在")
            return
        }
        val couponId = item.resolveVoucherCenterCouponId()

        // 切换当前设备，使跳转时 DeviceInfoManager 的 deviceId 对应券指定设备
        switchCurrentDeviceLikeUni(matchedRow)

        LogUtils.d(
            LOG_TAG,
            "goToVoucherCenter navigate: imei=$imei source=$imeiSource couponMoney=${item.couponMoney} couponId=$couponId deviceId=${DeviceInfoManager.getDeviceId()}"
        )
        // The coupon's couponMoney and resolved couponId go to the voucher center after the device
        // switch.
        DeviceNavHelper.toVoucherCenter(requireActivity(), item.couponMoney, couponId)
    }
    
    /**
     * 将缓存设备行写入 [DeviceInfoManager] 作为当前设备（与已有设备信息合并，并保存 imei/iccid 偏好），
     * 保证 deviceId、iccid1、imei 与选中的行一致。
     */
    private fun switchCurrentDeviceLikeUni(row: CachedAppDeviceRow) {
        // A non-empty field from the row replaces the existing one, and an empty or null field
        // keeps it. The row's single iccid fills both iccid and iccid1, so an empty row iccid
        // leaves both old values.
        val imei = row.deviceImei?.trim().orEmpty()
        val icc = row.iccid?.trim().orEmpty()
        val id = row.resolvedId().takeIf { it.isNotEmpty() }
        val existing = DeviceInfoManager.currentDeviceOrPersisted()
        val merged = if (existing != null) {
            existing.copy(
                id = id ?: existing.id,
                imei = imei.ifEmpty { existing.imei },
                iccid = icc.ifEmpty { existing.iccid },
                iccid1 = icc.ifEmpty { existing.iccid1 },
                deviceName = row.deviceName?.trim()?.takeIf { it.isNotEmpty() } ?: existing.deviceName,
                storeId = row.storeId?.trim()?.takeIf { it.isNotEmpty() } ?: existing.storeId,
                storePlatform = row.storePlatform ?: existing.storePlatform
            )
        } else {
            // With no existing device, a new record is built from the row alone; missing IMEI or
            // ICCID become empty strings.
            CurrentDeviceInfo(
                id = id,
                deviceName = row.deviceName,
                iccid = icc,
                iccid1 = icc,
                imei = imei,
                storeId = row.storeId?.trim()?.takeIf { it.isNotEmpty() },
                storePlatform = row.storePlatform
            )
        }
        // The in-memory device is set even when the fragment is detached. The preferences below
        // are written only if a context is attached and the value is non-empty.
        DeviceInfoManager.setCurrentDeviceInfo(merged)
        val ctx = context ?: return
        if (imei.isNotEmpty()) SharedPreferencesUtils.setDeviceImei(ctx, imei)
        if (icc.isNotEmpty()) SharedPreferencesUtils.setDeviceIccid(ctx, icc)
        LogUtils.d(LOG_TAG, "switchCurrentDeviceLikeUni: id=${merged.id} imei=${merged.imei} iccid=${merged.iccid}")
    }
    
    /**
     * mycouponlist 成功拿到 records 后打日志，便于对照接口与 item 里 deviceImei/iotDeviceId。
     */
    private fun logCouponListLoaded(tabIndex: Int, userId: String, recordCount: Int) {
        // getOrNull keeps an out-of-range index from throwing; such a log line shows null values.
        val stateVal = tabList.getOrNull(tabIndex)?.state
        val tabCoupons = tabList.getOrNull(tabIndex)?.couponList.orEmpty()
        // Only the first three cached coupons are logged, so the log size does not grow with the
        // list.
        val sample = tabCoupons.take(3)
        LogUtils.d(
            LOG_TAG,
            "mycouponlist tab=$tabIndex state=$stateVal userId=$userId total=${tabList.getOrNull(tabIndex)?.total} records=$recordCount"
        )
        sample.forEachIndexed { i, c ->
            logCouponItem("mycouponlist sample[$i]", c)
        }
    }
    
    /**
     * 打印单条券关键字段，验收跳转 imei 来源（coupon.deviceImei / iotDeviceId）时用。
     */
    private fun logCouponItem(prefix: String, item: CouponItem) {
        LogUtils.d(LOG_TAG, "$prefix ${couponSummary(item)}")
    }
    
    /**
     * Gathers the fields that decide which IMEI is used, so the log shows why a jump went ahead or
     * was blocked.
     */
    private fun couponSummary(item: CouponItem): String {
        return "id=${item.id} couponId=${item.couponId} money=${item.couponMoney} state=${item.couponCodeState} " +
                "deviceImei=${item.deviceImei} iotDeviceId=${item.iotDeviceId} iccids=${item.iccids}"
    }
    
    /**
     * 切换使用规则展示状态
     */
    private fun toggleRule(item: CouponItem) {
        // Flips the flag on the shared item object and rebinds the whole list, because no adapter
        // position is passed in here.
        item.openRules = !item.openRules
        adapter.notifyDataSetChanged()
    }
    
    /**
     * 显示加载中，隐藏空态与列表
     */
    private fun showLoading() {
        binding.progressBar.visibility = android.view.View.VISIBLE
        binding.llEmpty.visibility = android.view.View.GONE
        binding.rvCoupon.visibility = android.view.View.GONE
        // Clearing the footer keeps "到底了" from staying on screen while a reload is in progress.
        adapter.setFooterText(null)
    }
    
    /**
     * 隐藏加载中（只管 loading，不展示列表，展示请用 showTabData）
     */
    private fun hideLoading() {
        // The list and empty views stay hidden; callers follow this with showTabData, which also
        // hides the progress bar.
        binding.progressBar.visibility = android.view.View.GONE
    }
    
    /**
     * 仅 DEBUG：为三个 Tab 填充本地模拟优惠券，便于核对金额显示与字号。
     */
    private fun applyDebugMockCouponList() {
        // Each mock item takes the current device's IMEI, so goToVoucherCenter resolves it from
        // the coupon itself.
        val mockUsable = listOf(
            debugCoupon("mock_u1", 5.0, "无门槛减5元（1位）", 2),
            debugCoupon("mock_u2", 9.99, "满50减9.99元（4位）", 2),
            debugCoupon("mock_u3", 99.9, "满200减99.9元（4位）", 2),
            debugCoupon("mock_u4", 100.5, "满500减100.5元（5位）", 2),
            debugCoupon("mock_u5", 999.99, "满1000减999.99元（6位）", 2),
            debugCoupon("mock_u6", 1234.56, "满2000减1234.56元（7位）", 2),
            debugCoupon("mock_u7", 9999.99, "满5000减9999.99元（7位）", 2)
        )
        val mockUsed = listOf(
            debugCoupon("mock_r1", 888.88, "满800减888.88元（已使用）", 4),
            debugCoupon("mock_r2", 50.0, "满300减50元（已使用）", 4)
        )
        val mockUnavailable = listOf(
            debugCoupon("mock_x1", 6666.66, "满6000减6666.66元（已过期）", 5),
            debugCoupon("mock_x2", 20.0, "满100减20元（已失效）", 7)
        )
        // The list order matches tabList, and total is set to each list size, so every mock tab
        // shows the end-of-list footer.
        listOf(mockUsable, mockUsed, mockUnavailable).forEachIndexed { i, list ->
            tabList[i].total = list.size
            tabList[i].couponList.clear()
            tabList[i].couponList.addAll(list.map { it.forCouponListTab(i) })
        }
    }

    /**
     * The id is used as both id and couponId.
     */
    private fun debugCoupon(
        id: String,
        money: Double,
        rule: String,
        state: Int
    ) = CouponItem(
        id = id,
        couponId = id,
        couponMoney = money,
        couponContent = rule,
        couponCodeState = state,
        invaildTime = "2026-12-31",
        deviceImei = DeviceInfoManager.getDeviceImei(),
        updatetime = "2026-01-01",
        mark = "DEBUG 模拟数据，用于验收金额字号"
    )
    
}
