/*
 * Runs the add-device flow. addDevice sends the trimmed IMEI, or builds a mock response when mock
 * mode is on, and a successful response goes through bindDeviceStateFromAddResponse into
 * deviceData, activeCardIndex and the iccid/carrier LiveData. The result is then written to
 * DeviceInfoManager and SharedPreferences, and refreshDeviceListAfterBind reloads the device list
 * to pick the bound record. Later real-name refreshes re-query card status, merge it into
 * deviceData and choose between showing certification, guiding to the next unverified card, or
 * moving to step 3, while step 3 separately builds discount-aware new-user package UI state. The
 * shared state is deviceData plus deviceImei, and each assignment to deviceData in this class is
 * followed by notifyDeviceDataChanged.
 */
package com.obnotec.zliot.ui.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.MarketingGiftTipItem
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.NewUserDiscountDto
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.matchesAddFlowDevice
import com.obnotec.zliot.data.model.mergeCardStatusLikeUni
import com.obnotec.zliot.data.model.toDeviceHomeApiResponse
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.mergeMarketingFieldsFrom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import com.obnotec.zliot.data.model.carrierForCardIndex
import com.obnotec.zliot.data.model.withYuanchuanBindOverlay
import com.obnotec.zliot.ui.device.certify.CertifyWarmTipsUi
import com.obnotec.zliot.ui.device.certify.CertifyYcCardHelper
import com.obnotec.zliot.ui.device.certify.RealNameEntryHelper
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.data.model.AddDeviceRequest
import com.obnotec.zliot.ui.device.fetchMarketingGiftAfterBind as fetchMarketingGiftAfterBindBody
import kotlinx.coroutines.delay
import com.obnotec.zliot.data.model.realNameMethodForCardIndex


/**
 * 新增设备流程的 ViewModel：处理添加设备的结果，写入设备状态、选中设备、同步在用卡并执行成功后的流程。
 */
class AddDeviceViewModel : BaseViewModel() {
    
    // 步骤控制
    private val _currentStep = MutableLiveData<Int>()

    /**
     * Starts at 1 in init; this class itself only writes 3, after all cards are real-named or when
     * the guide is skipped, and otherwise whatever goToStep is given.
     */
    val currentStep: LiveData<Int> = _currentStep

    /** 添加设备请求中 */
    private val _isLoading = MutableLiveData<Boolean>()

    /**
     * Also a re-entry guard: addDevice returns at once while this is true, and both addDevice
     * branches reset it in finally.
     */
    val isLoading: LiveData<Boolean> = _isLoading

    /** 实名刷新按钮局部加载 */
    internal val _refreshRealnameIconLoading = MutableLiveData<Boolean>()

    /**
     * The public refreshYcDeviceStatus treats a true value as a refresh in progress and calls
     * onDone without starting another when showLoading is requested.
     */
    val refreshRealnameIconLoading: LiveData<Boolean> = _refreshRealnameIconLoading
    
    // 添加设备成功
    private val _addDeviceSuccess = MutableLiveData<Boolean>()

    /**
     * Set true only at the end of a type-1 card success, real or mock; because LiveData replays
     * its last value to new observers, consumeAddDeviceSuccess must reset it after handling.
     */
    val addDeviceSuccess: LiveData<Boolean> = _addDeviceSuccess


    /** 绑定请求失败 */
    private val _bindDeviceFailure = MutableLiveData<BindDeviceFailure?>()

    /**
     * Null means no pending failure; emitBindFailure fills it for manual binds, or for scan binds
     * when the scan hub is inactive, and consumeBindDeviceFailure clears it.
     */
    val bindDeviceFailure: LiveData<BindDeviceFailure?> = _bindDeviceFailure
    
    // 营销礼品数据
    internal val _marketingGiftList = MutableLiveData<List<MarketingGiftTipItem>>()

    val marketingGiftList: LiveData<List<MarketingGiftTipItem>> = _marketingGiftList

    /**
     * Set true when the bound card's resolved iccidType is not 1, instead of addDeviceSuccess;
     * reset with consumeFinishAfterDirectedCardAdd.
     */
    private val _finishAfterDirectedCardAdd = MutableLiveData<Boolean>()

    val finishAfterDirectedCardAdd: LiveData<Boolean> = _finishAfterDirectedCardAdd

    /**
     * The card number shown for activeCardIndex, written only by syncActiveCardPresentation and
     * set to an empty string rather than null when none exists; refreshIccidEmptyState reports
     * whether it is non-blank.
     */
    private val _iccid = MutableLiveData<String>()

    val iccid: LiveData<String> = _iccid

    // 实名状态
    internal val _realnameState = MutableLiveData<Boolean>()

    /**
     * Mirrors hasCardRealName: true when the active card, or any card with a non-empty display
     * number, has real-name state 1.
     */
    val realnameState: LiveData<Boolean> = _realnameState

    /**
     * Tutorial video URL for the current card; set to an empty string when the card is already
     * verified, when the lookup fails, and at the start of the lenient mock path.
     */
    private val _videoUrl = MutableLiveData<String>()

    val videoUrl: LiveData<String> = _videoUrl

    // 运营商类型
    private val _carrierType = MutableLiveData<Int>()

    /**
     * Carrier code of activeCardIndex, taken from carrierForCardIndex each time the card
     * presentation is synced.
     */
    val carrierType: LiveData<Int> = _carrierType

    /** 营销广告详情 ID（来自 Splash 广告） */
    var marketingDetailId: String? = null

    /**
     * The IMEI being bound: addDevice sets the trimmed input, and later response handling
     * overwrites it with the response IMEI when non-blank. It is the first choice for the step 3
     * query but only the last fallback for card-status queries.
     */
    var deviceImei: String? = null
        set(value) {
            field = value
        }

    /** 为 true 时走模拟添加流程，不调真实接口 */
    private var mockApiFlowEnabled = false

    fun setMockApiFlowEnabled(enabled: Boolean) {
        mockApiFlowEnabled = enabled
    }

    /** 设备列表 / 详情共用首页 API 模型 */
    internal var deviceData: DeviceHomeApiResponse? = null

    // ==================== 设备数据变更通知 ====================
    // 设备数据每次变更时自增，依赖 deviceData 的页面据此刷新
    private val _deviceDataVersion = MutableLiveData(0)

    val deviceDataVersion: LiveData<Int> = _deviceDataVersion

    private val _showGuideNextCard = MutableLiveData<Boolean>()

    val showGuideNextCard: LiveData<Boolean> = _showGuideNextCard

    // 所有卡是否已实名
    private val _allCardsRealnamed = MutableLiveData<Boolean>()

    val allCardsRealnamed: LiveData<Boolean> = _allCardsRealnamed

    // 步骤1是否展示「立即认证」按钮
    private val _showCertificationAfter = MutableLiveData<Boolean>()

    val showCertificationAfter: LiveData<Boolean> = _showCertificationAfter

    // 同步卡片加载框的关闭状态
    private val _dismissSyncCardLoading = MutableLiveData<Boolean>()

    val dismissSyncCardLoading: LiveData<Boolean> = _dismissSyncCardLoading
    
    /** 步骤3新用户样式 UI 状态 */
    private val _step3UiState = MutableLiveData(AddDeviceStep3UiState(showNewUserStyle = false))

    val step3UiState: LiveData<AddDeviceStep3UiState> = _step3UiState

    /** 步骤3套餐加载并发防护，避免重复请求 */
    private var step3PackageLoading = false

    /** 步骤3套餐选中项变更，索引限制在套餐范围内 */
    fun updateStep3Selection(index: Int): AddDeviceStep3UiState {
        // Clamps the index into the package range, e.g. with 3 packages an index of 5 becomes 2
        // and -1 becomes 0; with no packages the range is 0..0, so the result is 0.
        val current = _step3UiState.value ?: AddDeviceStep3UiState(showNewUserStyle = false)
        val next = current.copy(selectedIndex = index.coerceIn(0, (current.packages.size - 1).coerceAtLeast(0)))
        _step3UiState.value = next
        return next
    }

    /**
     * 当前选中设备所用的 ICCID 索引（对应 `deviceData.activeCard`），1/2/3 里一位。
     */
    var activeCardIndex: Int = 0
        set(value) {
            // 强制收进 1..3，越界时回落到 1；已有 deviceData 时同步卡片展示
            field = if (value in 1..3) value else 1
            // During init deviceData is still null, so setting 1 there touches no LiveData; later
            // sets re-derive the shown iccid and carrier for the new index.
            deviceData?.let { syncActiveCardPresentation(it) }
        }

    /**
     * Seeds the flags with false so observers get a defined value instead of null before any flow
     * runs.
     */
    init {
        activeCardIndex = 1
        _currentStep.value = 1
        _showGuideNextCard.value = false
        _allCardsRealnamed.value = false
        _showCertificationAfter.value = false
        _dismissSyncCardLoading.value = false
        _addDeviceSuccess.value = false
        _finishAfterDirectedCardAdd.value = false
    }

    /**
     * 加载步骤3套餐数据；非强制刷新且已有新用户套餐时直接返回。
     * 刷新后尽量保留之前选中的套餐。
     */
    fun loadStep3Data(forceRefresh: Boolean = false) {
        // Without forceRefresh, an already loaded new-user state with packages is kept as is; a
        // plain-style state is always re-requested.
        if (!forceRefresh) {
            val state = _step3UiState.value
            if (state?.showNewUserStyle == true && !state.packages.isNullOrEmpty()) return
        }
        if (step3PackageLoading) return
        step3PackageLoading = true
        // Captured before launching so the refreshed list can reselect the same package by id
        // through resolveStep3SelectedIndex.
        val previousSelectedId = currentStep3SelectedPackageId()
                viewModelScope.launch {
                    try {
                        val ui = loadStep3UiStateFromApi(previousSelectedId)
                        // A null result (no IMEI, non-zero status, missing data or an exception)
                        // collapses to the plain style rather than leaving an old new-user state
                        // in place.
                        _step3UiState.postValue(ui ?: AddDeviceStep3UiState(showNewUserStyle = false))
                    } finally {
                        // In finally so the guard is released even when the request throws.
                        step3PackageLoading = false
                    }
                }
    }

    private fun currentStep3SelectedPackageId(): String? {
        val current = _step3UiState.value ?: return null
        // Only a new-user state has a meaningful selection; the selected package id is trimmed,
        // and a blank id counts as none.
        return if (current.showNewUserStyle && current.packages.isNotEmpty()) {
            current.packages.getOrNull(current.selectedIndex)?.rawItem?.id?.trim()?.takeIf { it.isNotEmpty() }
        } else {
            null
        }
    }

    internal fun notifyDeviceDataChanged() {
        // Treats a missing value as 0, so the first change yields 1.
        _deviceDataVersion.value = (_deviceDataVersion.value ?: 0) + 1
    }


    /**
     * 请求新用户套餐并构建步骤3 UI 状态。
     *
     * IMEI 优先级：
     * 1. deviceImei
     * 2. 当前设备的 IMEI
     * 3. 当前设备的 ICCID
     */
    private suspend fun loadStep3UiStateFromApi(
        previousSelectedId: String?,
    ): AddDeviceStep3UiState? {
        // Reads the stored current device once; its storePlatform, IMEI and ICCID all feed the
        // checks below.
        val currentDevice = DeviceInfoManager.getCurrentDevice()
        val storePlatform = currentDevice?.storePlatform
        // storePlatform 10 returns the plain style without any request.
        if (storePlatform == 10) {
            return AddDeviceStep3UiState(showNewUserStyle = false)
        }
        // IMEI fallback order: deviceImei, then the current device IMEI, then its ICCID; when all
        // are blank the function returns null and the caller posts the plain style.
        val imei = deviceImei?.takeIf { it.isNotBlank() }
            ?: currentDevice?.imei?.takeIf { it.isNotBlank() }
            ?: currentDevice?.iccid?.takeIf { it.isNotBlank() }
            ?: return null

        return try {
            // Requests the NEW_USER package info; only status 0 with data continues, and
            // switchFlag must be exactly true, so null counts as off.
            val response = Api.getAppSetmealInfo("NEW_USER", imei)
            if (response.status == 0 && response.data != null) {
                val packageInfo = response.data
                if (packageInfo.switchFlag != true) {
                    return AddDeviceStep3UiState(showNewUserStyle = false)
                }
                val group = packageInfo.conStoreSetmealGroup
                    ?: return AddDeviceStep3UiState(showNewUserStyle = false)
                val rawPackages = group.conStoreSetmealDetailList.orEmpty()
                // The new-user layout requires exactly three packages; any other count falls back
                // to the plain style.
                if (rawPackages.size != 3) {
                    return AddDeviceStep3UiState(showNewUserStyle = false)
                }

                val currentTimeMillis = System.currentTimeMillis()
                // Mutates the response items in place so later purchase code sees device ids and
                // channel on each item; comboType 0 becomes 1, and only limited-time offers with a
                // non-zero value get the shared load timestamp.
                rawPackages.forEach { pkg ->
                    pkg.showEffTime = true
                    pkg.iccid = currentDevice?.iccid
                    pkg.imei = currentDevice?.imei ?: imei
                    pkg.rechargeCenterId = group.rechargeCenterId ?: group.id
                    if (pkg.comboType == 0) {
                        pkg.comboType = 1
                    }
                    val limitedOffer = pkg.limitedTimeOffer
                    if (limitedOffer != null && limitedOffer != 0L) {
                        pkg.nowTime = currentTimeMillis
                    }
                }

                // Badges are built from the normalized discounts; a missing or blank title becomes
                // a threshold text, e.g. fullMoney 50.0 gives "满50可用".
                val discounts = normalizeNewUserDiscounts(group.newUserDiscountList)
                val makeDiscountList = discounts.map { discount ->
                    val full = discount.fullMoney ?: 0.0
                    val reduction = discount.reductionMoney ?: 0.0
                    val subtitle = discount.title?.takeIf { it.isNotBlank() } ?: "满${formatMoneyForBadge(full)}可用"
                    Step3DiscountUi(reduction, discount.label ?: "", subtitle, full)
                }
                // The same normalized discounts are passed into each package so each one can apply
                // its best reduction.
                val packages = rawPackages.map { buildStep3PackageUi(it, discounts) }
                // The package count in the note is always 3 here, given the size check above.
                val ruleNoteText = "立减金仅限本页${packages.size}个套餐使用，新人福利页面仅此一次"
                val brand = group.title?.takeIf { it.isNotBlank() } ?: "新人专属套餐"
                // Restores the previous selection by id, falling back to the first package.
                val selectedIndex = resolveStep3SelectedIndex(packages, previousSelectedId)
                AddDeviceStep3UiState(
                    showNewUserStyle = true,
                    discounts = makeDiscountList,
                    discountTip = ruleNoteText,
                    groupTitle = brand,
                    packages = packages,
                    selectedIndex = selectedIndex,
                    rawGroup = group,
                    channelId = group.rechargeCenterId ?: group.id,
                )
            } else {
                null
            }
        } catch (_: Throwable) {
            null
        }
    }


    /**
     * Returns 0 when no id was kept or the id is gone; e.g. previous "A2" among ids A1, A2, A3
     * gives index 1.
     */
    private fun resolveStep3SelectedIndex(packages: List<Step3PackageUi>, previousSelectedId: String?): Int {
        if (previousSelectedId == null) return 0
        val id = previousSelectedId.trim()
        if (id.isEmpty()) return 0
        val next = packages.indexOfFirst { it.rawItem?.id?.trim() == id }
        return if (next >= 0) next else 0
    }


    /**
     * Keeps entries with a positive reduction or a non-blank title or label, then keeps the first
     * two only when at least two survive; a single valid entry yields an empty list, hiding the
     * discount row.
     */
    private fun normalizeNewUserDiscounts(raw: List<NewUserDiscountDto>?): List<NewUserDiscountDto> {
        val list = (raw ?: emptyList())
            .filter { (it.reductionMoney ?: 0.0) > 0.0 || !(it.title.isNullOrBlank() && it.label.isNullOrBlank()) }
        return if (list.size >= 2) list.take(2) else emptyList()
    }

    /**
     * Returns null for an empty list or a non-positive price. Otherwise it picks the largest
     * reduction whose threshold the price reaches: e.g. a price of 59 with (full 50, off 10) and
     * (full 100, off 30) picks the 10 off.
     */
    private fun pickBestNewUserDiscount(salePrice: Double, discounts: List<NewUserDiscountDto>): NewUserDiscountDto? {
        if (discounts.isEmpty()) return null
        if (salePrice <= 0.0) return null
        return discounts
            .filter { salePrice >= (it.fullMoney ?: 0.0) && (it.reductionMoney ?: 0.0) > 0.0 }
            .maxByOrNull { (it.reductionMoney ?: 0.0) }
    }

    private fun buildStep3PackageUi(item: SetmealItem, discounts: List<NewUserDiscountDto> = emptyList()): Step3PackageUi {
        // Title prefers a non-blank showName, then setmealName, then an empty string.
        val traffic = item.showName?.takeIf { it.isNotBlank() }
            ?: item.setmealName
            ?: ""

        val bottomText = item.bottomMark ?: ""

        val originalPrice = item.linePrice ?: 0.0
        val salePrice = item.price

        val bestDiscount = pickBestNewUserDiscount(salePrice, discounts)
        val discountAmount = bestDiscount?.reductionMoney ?: 0.0
        val discountFullMoney = bestDiscount?.fullMoney ?: 0.0

        // The discount is subtracted and floored at 0, e.g. 59 - 10 = 49, before PriceUtils
        // formats it for display.
        val finalPrice = (salePrice - discountAmount).coerceAtLeast(0.0)
        val showPrice = PriceUtils.initNum(finalPrice)
        val priceText = buildStep3DailyPriceText(showPrice, item)

        // Image mode needs pattern 1 and a non-blank picture; otherwise the text layout is used.
        val isReal = item.pattern == 1 && !item.picture.isNullOrBlank()
        val cornerText = item.cornerMark ?: ""

        // discountText stays empty when no discount applies; newUserReductionMoney and
        // immediateDiscountMoney both carry the same applied reduction.
        return Step3PackageUi(
            title = traffic,
            subtitle = bottomText,
            tag = cornerText,
            discountText = if (discountAmount > 0) "已立减${formatMoneyForBadge(discountAmount)}元" else "",
            actualPrice = showPrice,
            linePrice = originalPrice,
            avgPriceText = priceText,
            isImageMode = isReal,
            pictureUrl = item.picture,
            rawItem = item,
            newUserFullMoney = discountFullMoney,
            newUserReductionMoney = discountAmount,
            immediateDiscountMoney = discountAmount,
        )
    }

    /**
     * Returns an empty string when timeValue is 0 or less, which also avoids dividing by zero.
     */
    private fun buildStep3DailyPriceText(displayPrice: Double, item: SetmealItem): String {
        if (item.timeValue <= 0) return ""
        // Type 1 counts days, type 2 counts 30-day months, and type 3 counts 365-day years; any
        // other type is treated as months.
        val unitDays = when (item.type) {
            1 -> 1      // 日
            2 -> 30     // 月
            3 -> 365    // 年
            else -> 30
        }
        // Divides the shown price by the total days, e.g. type 2 with timeValue 3 and price 90
        // gives 90 / 90 = 1.0 per day.
        val dailyPrice = displayPrice / (item.timeValue * unitDays)
        val dailyPriceShow = PriceUtils.initNum(dailyPrice)
        return "约¥${PriceUtils.formatPrice(dailyPriceShow)}/日"
    }

    /**
     * Whole amounts print without decimals and others with two, e.g. 10.0 gives "10" and 9.9 gives
     * "9.90".
     */
    private fun formatMoneyForBadge(value: Double): String {
        val asLong = value.toLong()
        return if (value == asLong.toDouble()) asLong.toString() else String.format("%.2f", value)
    }

    /** 是否为其它设备 */
    fun isOtherDevice(): Boolean {
        // The in-memory flag from DeviceInfoManager wins; otherwise the stored preference decides,
        // and false is returned when no application instance exists.
        if (DeviceInfoManager.isOtherDevice()) return true
        val ctx = MyApp.instance ?: return false
        return SharedPreferencesUtils.getIsOtherDevice(ctx)
    }

    /**
     * The consume methods reset one-shot LiveData after the UI has acted on it, so a
     * re-subscribing observer does not act twice.
     */
    fun consumeAddDeviceSuccess() {
        _addDeviceSuccess.value = false
    }

    fun consumeBindDeviceFailure() {
        _bindDeviceFailure.value = null
    }

    fun consumeFinishAfterDirectedCardAdd() {
        _finishAfterDirectedCardAdd.value = false
    }

    /**
     * A response-level iccidType wins unless it is null or 0; otherwise the per-card type of
     * activeCard is used, with activeCard out of 1..3 treated as 1. E.g. iccidType 0, activeCard 2
     * and iccid2Type 1 give 1.
     */
    private fun resolveIccidType(data: DeviceHomeApiResponse): Int {
        val activeCard = data.activeCard?.takeIf { it in 1..3 } ?: 1
        val typeByActive = when (activeCard) {
            1 -> data.iccid1Type
            2 -> data.iccid2Type
            3 -> data.iccid3Type
            else -> data.iccid1Type
        }
        return data.iccidType?.takeIf { it != 0 } ?: typeByActive
    }

    /**
     * Prefers the IMEI stored in deviceData (imei, then deviceImei) over the input deviceImei;
     * returns null when all are blank, which makes the refresh callers stop early.
     */
    private fun deviceImeiForCardStatusQuery(): String? {
        val data = deviceData
        val fromData = data?.imei?.takeIf { it.isNotBlank() }
            ?: data?.deviceImei?.takeIf { it.isNotBlank() }
        return fromData ?: deviceImei?.takeIf { it.isNotBlank() }
    }

    /**
     * Merges card status into the stored current device: deviceData, or the refreshed response
     * when deviceData is null, is merged with the previous stored device. total and isOtherDevice
     * are kept from the existing device, and the result is written to DeviceInfoManager and
     * SharedPreferences. Exceptions are only logged.
     */
    private fun syncCurrentDeviceInfoAfterCardStatusRefresh(refreshed: DeviceHomeApiResponse) {
        try {
            val prev = DeviceInfoManager.getCurrentDevice()?.toDeviceHomeApiResponse()
            val merged = (deviceData ?: refreshed).mergeCardStatusLikeUni(prev)
            val current = DeviceInfoManager.getCurrentDevice()
            val info = merged.toCurrentDeviceInfo().copy(
                total = current?.total,
                isOtherDevice = current?.isOtherDevice ?: false,
            )
            DeviceHomeDebugLog.bindFlow(
                "Realname | syncCurrentDeviceInfoAfterCardStatusRefresh WRITE resp=${devicePageRecordHintForLog(merged)} " +
                    "storePlatform=${merged.storePlatform} infoImei=${DeviceHomeDebugLog.imeiTail(info.imei)} infoIccid=${DeviceHomeDebugLog.iccidTail(info.iccid)}",
            )
            DeviceInfoManager.setCurrentDeviceInfo(info)
            MyApp.instance?.let { ctx ->
                SharedPreferencesUtils.setDeviceImei(ctx, info.imei)
                SharedPreferencesUtils.setDeviceIccid(ctx, info.iccid)
                SharedPreferencesUtils.setDeviceCategoryId(ctx, info.categoryId)
                DeviceHomeDebugLog.bindFlow(
                    "Realname | syncCurrentDeviceInfoAfterCardStatusRefresh SP_WRITE spImei=${DeviceHomeDebugLog.imeiTail(SharedPreferencesUtils.getDeviceImei(ctx))} " +
                        "spIccid=${DeviceHomeDebugLog.iccidTail(SharedPreferencesUtils.getDeviceIccid(ctx))}",
                )
            }
        } catch (e: Exception) {
            DeviceHomeDebugLog.bindFlowWarn(
                "Realname | syncCurrentDeviceInfoAfterCardStatusRefresh EXCEPTION ${e.javaClass.simpleName}: ${e.message}",
            )
        }
    }

    /**
     * Returns the raw iccidN of deviceData.activeCard, treating an out-of-range index as slot 1,
     * or null when there is no deviceData.
     */
    private fun activeIccidFromDeviceData(): String? {
        val data = deviceData ?: return null
        val activeCard = data.activeCard?.takeIf { it in 1..3 } ?: 1
        return when (activeCard) {
            1 -> data.iccid1
            2 -> data.iccid2
            3 -> data.iccid3
            else -> data.iccid1
        }
    }

    /**
     * 若内存设备信息与当前绑定目标不一致，先 [refreshDeviceListAfterBind]，
     * 最后无论成功与否都回调 [onReady]。
     */
    fun ensureDevicePageBeforeVoucherCenter(onReady: () -> Unit) {
        // onReady runs in finally, so the caller proceeds whether or not the refresh happened or
        // failed.
        viewModelScope.launch {
            try {
                // The IMEI order here starts with the input deviceImei, unlike
                // deviceImeiForCardStatusQuery, which prefers deviceData.
                val imei = deviceImei?.takeIf { it.isNotBlank() }
                    ?: deviceData?.deviceImei?.takeIf { it.isNotBlank() }
                    ?: deviceData?.imei?.takeIf { it.isNotBlank() }
                // The bind ICCID prefers the response iccid, then the active slot's raw iccid,
                // then the one DeviceInfoManager remembered at bind time.
                val bindIccid = deviceData?.iccid?.takeIf { it.isNotBlank() }
                    ?: activeIccidFromDeviceData()
                    ?: DeviceInfoManager.getAddDeviceBindIccid()
                val prevFlowId = DeviceInfoManager.getCurrentDevice()?.toDeviceHomeApiResponse()
                // Counts as aligned only when both the stored device and deviceData exist and
                // match the bind target; any missing side forces a list refresh.
                val alignedToBindTarget =
                    prevFlowId != null && deviceData != null &&
                        deviceData!!.matchesAddFlowDevice(prevFlowId, bindIccid)
                DeviceHomeDebugLog.bindFlow(
                    "AddDevice | ensureDevicePageBeforeVoucherCenter mgrImei=${DeviceHomeDebugLog.imeiTail(DeviceInfoManager.getDeviceImei())} " +
                        "bindImei=${DeviceHomeDebugLog.imeiTail(imei)} bindIccid=${DeviceHomeDebugLog.iccidTail(bindIccid)} " +
                        "aligned=$alignedToBindTarget needRefresh=${!alignedToBindTarget}",
                )
                if (!alignedToBindTarget) {
                    refreshDeviceListAfterBind(bindIccid, imei)
                }
            } finally {
                onReady()
            }
        }
    }

    /**
     * 绑定成功后：请求设备列表，按绑定的 iccid 用 [DeviceInfoManager.indexInDevicePageRecordsByBindIccid] 定位记录
     * （iccid 对不上时用 imei 兜底），再用 [AppStorageManager.persistAppDeviceListFromApiRecords] 落盘并写入
     * [DeviceInfoManager.setCurrentDeviceInfo]。
     */
    private suspend fun refreshDeviceListAfterBind(
        addedIccid: String?,
        addedImei: String? = null
    ) {
        DeviceHomeDebugLog.bindFlow(
            "AddDevice | refreshDeviceListAfterBind START addedIccid=${DeviceHomeDebugLog.iccidTail(addedIccid)} " +
                "addedImei=${DeviceHomeDebugLog.imeiTail(addedImei)} mgrBefore=${DeviceHomeDebugLog.imeiTail(DeviceInfoManager.getDeviceImei())}"
        )
        try {
            // Without a logged-in phone it returns without touching any state.
            val phone = TokenManager.getUserInfo_2()?.phone ?: return
            // The page request runs on the IO dispatcher; parsing and all state writes below
            // happen back in the calling context.
            val response = withContext(Dispatchers.IO) {
                requestDevicePage(phone)
            }

            if (response.status != 0) {
                DeviceHomeDebugLog.addDeviceWarn(
                    "refreshDeviceListAfterBind FAIL status=${response.status} msg=${response.msg}"
                )
                return
            }

            // A null body or an empty records list also ends the refresh with no state change.
            val body = response.data ?: return
            val records = body.records
            if (records.isEmpty()) {
                DeviceHomeDebugLog.addDeviceWarn("refreshDeviceListAfterBind empty records")
                return
            }

            DeviceHomeDebugLog.bindFlow(
                "AddDevice | refreshDeviceListAfterBind LIST total=${body.total} records=${records.size} hints=${devicePageRecordHintsForLog(records)}"
            )

            // ICCID lookup comes first; the IMEI lookup runs only when no ICCID was given or the
            // ICCID was not found. E.g. ICCID missing gives -1 and IMEI found at 2, so idx is 2.
            val idxByIccid = if (!addedIccid.isNullOrBlank()) {
                DeviceInfoManager.indexInDevicePageRecordsByBindIccid(records, addedIccid)
            } else {
                -1
            }
            val idxByImei = if (idxByIccid >= 0 || addedImei.isNullOrBlank()) {
                -1
            } else {
                DeviceInfoManager.indexInDevicePageRecordsByBindImei(records, addedImei)
            }
            val idx = if (idxByIccid >= 0) idxByIccid else idxByImei

            if (!addedIccid.isNullOrBlank() && idxByIccid < 0) {
                DeviceHomeDebugLog.bindFlowWarn(
                    "AddDevice | refreshDeviceListAfterBind ICCID_MISS addedIccid=${DeviceHomeDebugLog.iccidTail(addedIccid)} " +
                        "fallbackImei=${DeviceHomeDebugLog.imeiTail(addedImei)} idxByImei=$idxByImei"
                )
            }
            if (idx < 0 && !addedImei.isNullOrBlank()) {
                DeviceHomeDebugLog.bindFlowWarn(
                    "AddDevice | refreshDeviceListAfterBind IMEI_MISS addedImei=${DeviceHomeDebugLog.imeiTail(addedImei)} fallback=records.first()"
                )
            }

            // When both lookups miss, idx is -1 and the first record is used; records is known to
            // be non-empty here.
            val selected = records.getOrNull(idx) ?: records.first()

            DeviceHomeDebugLog.bindFlow(
                "AddDevice | refreshDeviceListAfterBind PICK idx=$idx record=${devicePageRecordHintForLog(selected)}"
            )

            // Name order is the name in deviceData, then the record's own name. The list copy is
            // renamed only when a real match was found, so the first-record fallback keeps its
            // name.
            val resolvedName = resolveBoundDeviceName(selected)
            val enrichedRecords = if (!resolvedName.isNullOrBlank() && idx >= 0) {
                records.toMutableList().also {
                    it[idx] = it[idx].copy(deviceName = resolvedName)
                }
            } else {
                records
            }
            // The list is stored before the current device is set, so both reflect the same page.
            AppStorageManager.persistAppDeviceListFromApiRecords(enrichedRecords)

            // total comes from the page, and the name becomes an empty string when none was
            // resolved.
            var info = selected.toCurrentDeviceInfo()
            info = info.copy(
                total = body.total,
                deviceName = resolvedName ?: ""
            )
            DeviceInfoManager.setCurrentDeviceInfo(info)

            // Fallback order: the selected info IMEI, the matched record's deviceImei, then the
            // first record's deviceImei.
            val imei = info.imei?.takeIf { it.isNotBlank() }
                ?: records.getOrNull(idx)?.deviceImei
                ?: records.firstOrNull()?.deviceImei
            // The caller's IMEI is remembered in preference to the one found in the list.
            DeviceInfoManager.rememberAddDeviceBind(iccid = addedIccid, imei = addedImei ?: imei)
            MyApp.instance?.let { app ->
                SharedPreferencesUtils.setDeviceImei(app, imei ?: "")
                SharedPreferencesUtils.setDeviceIccid(app, info.iccid)
                SharedPreferencesUtils.setDeviceCategoryId(app, info.categoryId)
            }

            DeviceHomeDebugLog.bindFlow(
                "AddDevice | refreshDeviceListAfterBind OK idx=$idx idxByIccid=$idxByIccid idxByImei=$idxByImei resolveName=$resolvedName " +
                    "imei=${DeviceHomeDebugLog.imeiTail(imei)} " +
                    "bindIccid=${DeviceHomeDebugLog.iccidTail(DeviceInfoManager.getAddDeviceBindIccid())} " +
                    "bindImei=${DeviceHomeDebugLog.imeiTail(DeviceInfoManager.getAddDeviceBindImei())} " +
                    "mgrImei=${DeviceHomeDebugLog.imeiTail(info.imei)} " +
                    "spImei=${DeviceHomeDebugLog.imeiTail(MyApp.instance?.let { SharedPreferencesUtils.getDeviceImei(it) })}"
            )

            // Stays null when deviceData was null; otherwise only marketing fields are taken from
            // the selected record.
            deviceData = deviceData?.mergeMarketingFieldsFrom(selected)
            notifyDeviceDataChanged()
            // Observers of EVENT_DEVICE_BOUND receive the resolved IMEI, which may be null.
            notifyDeviceBound(imei)
        } catch (e: Exception) {
            DeviceHomeDebugLog.bindFlowWarn(
                "AddDevice | refreshDeviceListAfterBind EXCEPTION ${e.javaClass.simpleName}: ${e.message}"
            )
        }
    }

    /**
     * Limits the log to the first 8 records, joined with " | ".
     */
    private fun devicePageRecordHintsForLog(records: List<DeviceHomeApiResponse>): String =
        records.take(8).mapIndexed { index, item ->
            "$index:${devicePageRecordHintForLog(item)}"
        }.joinToString(" | ")

    /**
     * Builds a single-line log hint with the id, the IMEI tail, the active slot (out of range
     * treated as 1), that slot's display ICCID tail, the product type and the name.
     */
    private fun devicePageRecordHintForLog(item: DeviceHomeApiResponse): String {
        val activeIdx = item.activeCard.takeIf { it in 1..3 } ?: 1
        val activeIccid = when (activeIdx) {
            1 -> item.iccid1Show
            2 -> item.iccid2Show
            3 -> item.iccid3Show
            else -> item.iccid1Show
        }
        return "id=${item.id.orEmpty()} imei=${DeviceHomeDebugLog.imeiTail(item.deviceImei ?: item.imei)} " +
            "imei1=${DeviceHomeDebugLog.imeiTail(item.imei1)} active=$activeIdx iccid=${DeviceHomeDebugLog.iccidTail(item.iccid)} " +
            "activeShow=${DeviceHomeDebugLog.iccidTail(activeIccid)} productType=${item.productType} name=${item.deviceName.orEmpty()}"
    }

    /**
     * Logs first, then posts EVENT_DEVICE_BOUND on the default EventBus with the IMEI as payload.
     */
    private fun notifyDeviceBound(deviceImei: String?) {
        DeviceHomeDebugLog.addDevice(
            "post EVENT_DEVICE_BOUND imei=${DeviceHomeDebugLog.imeiTail(deviceImei)} " +
                "bindIccid=${DeviceHomeDebugLog.iccidTail(DeviceInfoManager.getAddDeviceBindIccid())} " +
                "bindImei=${DeviceHomeDebugLog.imeiTail(DeviceInfoManager.getAddDeviceBindImei())}"
        )
        EventBus.getDefault().post(
            MyEvent(EventTag.EVENT_DEVICE_BOUND, deviceImei)
        )
    }

    /**
     * Prefers the name already in deviceData over the list record; null when both are blank.
     */
    private fun resolveBoundDeviceName(record: DeviceHomeApiResponse): String? =
        deviceData?.deviceName?.takeIf { it.isNotBlank() }
            ?: record.deviceName?.takeIf { it.isNotBlank() }

    fun goToStep(step: Int) {
        _currentStep.value = step
    }

    /**
     * 返回设备上列出的 未实名制 的 ICCID，返回值为对应 索引值 list。
     * */
    fun getNoRealnameCardIndexList(): List<Int> {
        // Keeps slots with a non-empty raw ICCID whose real-name state is not 1, so a null state
        // counts as unverified. E.g. iccid1 and iccid2 set with states 1 and 0 give [2].
        val data = deviceData ?: return emptyList()

        val cardList = listOf(1, 2, 3).filter { index ->
            when (index) {
                1 -> !data.iccid1.isNullOrEmpty()
                2 -> !data.iccid2.isNullOrEmpty()
                3 -> !data.iccid3.isNullOrEmpty()
                else -> false
            }
        }

        return cardList.filter { index ->
            when (index) {
                1 -> data.iccid1RealnameState != 1
                2 -> data.iccid2RealnameState != 1
                3 -> data.iccid3RealnameState != 1
                else -> false
            }
        }
    }

    /**
     * The active card is checked first; then any slot with a non-empty display number counts.
     * Slots are selected by iccidNShow here, not by the raw iccidN used in
     * getNoRealnameCardIndexList.
     */
    internal fun hasCardRealName(data: DeviceHomeApiResponse): Boolean {
        if (when (data.activeCard) {
                1 -> data.iccid1RealnameState == 1
                2 -> data.iccid2RealnameState == 1
                3 -> data.iccid3RealnameState == 1
                else -> false
            }
        ) return true

        return getDeviceCardShowIndexArr(data).any { index ->
            when (index) {
                1 -> data.iccid1RealnameState == 1
                2 -> data.iccid2RealnameState == 1
                3 -> data.iccid3RealnameState == 1
                else -> false
            }
        }
    }

    private fun getDeviceCardShowIndexArr(data: DeviceHomeApiResponse): List<Int> {
        return listOf(1, 2, 3).filter { index ->
            when (index) {
                1 -> !data.iccid1Show.isNullOrEmpty()
                2 -> !data.iccid2Show.isNullOrEmpty()
                3 -> !data.iccid3Show.isNullOrEmpty()
                else -> false
            }
        }
    }


    /** 模拟绑定成功的响应 */
    private fun buildMockSuccessfulAddDeviceResponse(imei: String): DeviceHomeApiResponse =
        DeviceHomeApiResponse(
            activeCard = 1,
            imei = imei,
            deviceImei = imei,
            deviceName = "模拟添加设备",
            iccid = "89860111223344556677",
            iccid1 = "89860111223344556677",
            iccidType = 1
        )

    /**
     * 将新增设备接口返回写入 [deviceData]、在场卡套餐展示、及 [_realnameState] 等派生字段。
     */
    private fun bindDeviceStateFromAddResponse(data: DeviceHomeApiResponse): AddDeviceBindResult {
        // Set before deviceData is replaced, so the setter syncs the old data if any; the explicit
        // sync below then applies the new data.
        activeCardIndex = (data.activeCard ?: 1).takeIf { it in 1..3 } ?: 1
        // The YC flag is true if the overlay already marks it or the active carrier is a YC
        // carrier.
        val overlaid = data.withYuanchuanBindOverlay()
        val isYc = overlaid.isYc ||
            CertifyWarmTipsUi.isYcCarrier(RealNameEntryHelper.activeCarrier(overlaid))
        // 优先使用接口返回的 deviceImei 作为 imei
        deviceData = overlaid.copy(
            imei = overlaid.deviceImei?.takeIf { it.isNotBlank() }
                ?: overlaid.imei?.takeIf { it.isNotBlank() }
                ?: overlaid.deviceImei,
            isYc = isYc
        )
        // The local shadows the property; the !! holds because deviceData was assigned just above.
        val deviceData = this.deviceData!!
        syncActiveCardPresentation(deviceData)
        val iccidType = resolveIccidType(deviceData)
        _realnameState.value = hasCardRealName(deviceData)
        notifyDeviceDataChanged()
        deviceImei = deviceData.imei?.takeIf { it.isNotBlank() }
            ?: deviceData.deviceImei?.takeIf { it.isNotBlank() }
            ?: deviceImei
        // For YC devices the top-level iccid is stored (null if blank); for others it is the raw
        // iccid of activeCardIndex.
        val iccidToStore = if (CertifyYcCardHelper.isYcDevice(deviceData)) {
            deviceData.iccid?.takeIf { it.isNotBlank() }
        } else {
            when (activeCardIndex) {
                1 -> deviceData.iccid1
                2 -> deviceData.iccid2
                3 -> deviceData.iccid3
                else -> deviceData.iccid1
            }
        }
        return AddDeviceBindResult(iccidType, iccidToStore)
    }

    /** 添加成功后将当前设备写入 [DeviceInfoManager] 与 SharedPreferences。 */
    private fun selectBoundDeviceFromAddResponse(data: DeviceHomeApiResponse, addedIccid: String?) {
        // Writes the add response directly as the current device, before the list refresh may
        // replace it with the matched record. Exceptions are only logged.
        try {
            val info = data.toCurrentDeviceInfo()
            DeviceHomeDebugLog.bindFlow(
                "AddDevice | selectBoundDeviceFromAddResponse WRITE_DIRECT " +
                    "resp=${devicePageRecordHintForLog(data)} " +
                    "infoImei=${DeviceHomeDebugLog.imeiTail(info.imei)} " +
                    "infoIccid=${DeviceHomeDebugLog.iccidTail(info.iccid)} " +
                    "addedIccid=${DeviceHomeDebugLog.iccidTail(addedIccid)}"
            )
            DeviceInfoManager.setCurrentDeviceInfo(info)
            // Remembers the added ICCID with the first available IMEI: the mapped info, then
            // deviceImei, then imei.
            DeviceInfoManager.rememberAddDeviceBind(
                addedIccid,
                info.imei?.takeIf { it.isNotBlank() }
                    ?: data.deviceImei
                    ?: data.imei,
            )
            val app = MyApp.instance
            if (app != null) {
                SharedPreferencesUtils.setDeviceImei(app, info.imei)
                SharedPreferencesUtils.setDeviceIccid(app, info.iccid)
                SharedPreferencesUtils.setDeviceCategoryId(app, info.categoryId)
                DeviceHomeDebugLog.bindFlow(
                    "AddDevice | selectBoundDeviceFromAddResponse SP_WRITE " +
                        "spImei=${DeviceHomeDebugLog.imeiTail(SharedPreferencesUtils.getDeviceImei(app))} " +
                        "spIccid=${DeviceHomeDebugLog.iccidTail(SharedPreferencesUtils.getDeviceIccid(app))}"
                )
            }
        } catch (e: Exception) {
            DeviceHomeDebugLog.bindFlowWarn(
                "AddDevice | selectBoundDeviceFromAddResponse EXCEPTION ${e.javaClass.simpleName}: ${e.message}"
            )
        }
    }

    /** 更新当前展示卡号 / 卡类型 */
    internal fun syncActiveCardPresentation(data: DeviceHomeApiResponse) {
        // YC devices use the helper's display ICCID, with blank meaning none; other devices prefer
        // a non-blank iccidNShow and fall back to the raw iccidN of activeCardIndex.
        val iccidToStore = if (CertifyYcCardHelper.isYcDevice(data)) {
            CertifyYcCardHelper.resolveYcDisplayIccid(data).takeIf { it.isNotBlank() }
        } else {
            when (activeCardIndex) {
                1 -> data.iccid1Show?.ifBlank { null } ?: data.iccid1
                2 -> data.iccid2Show?.ifBlank { null } ?: data.iccid2
                3 -> data.iccid3Show?.ifBlank { null } ?: data.iccid3
                else -> data.iccid1Show?.ifBlank { null } ?: data.iccid1
            }
        }
        _iccid.value = iccidToStore ?: ""
        _carrierType.value = data.carrierForCardIndex(activeCardIndex)
    }

    /**
     * 模拟设备：写入绑定状态后按卡类型进入后续流程，不请求接口。
     */
    private suspend fun applyMockDeviceAppAddLenient(data: DeviceHomeApiResponse) {
        // No network calls: only local state is written, then the type decides between the finish
        // flag and addDeviceSuccess, and the scan hub is notified in both cases.
        val result = bindDeviceStateFromAddResponse(data)
        // 清空旧的视频地址
        _videoUrl.value = ""

        if (result.iccidType != 1) {
            _finishAfterDirectedCardAdd.value = true
            notifyScanHubBindSucceeded()
            return
        }

        _addDeviceSuccess.value = true
        notifyScanHubBindSucceeded()
    }

    /** 新增设备成功后的处理：同步 SIM 信息，按卡类型刷新设备列表、发送系统消息并埋点 */
    private suspend fun applySuccessfulDeviceAppAdd(data: DeviceHomeApiResponse) {
        // Order matters: state is bound first so activeCardIndex and deviceData are ready, the
        // bind target is remembered before the list refresh uses it, and the success flags are set
        // only after every awaited step.
        val defaultDeviceLabel = "设备"
        val result = bindDeviceStateFromAddResponse(data)
        // bindImei takes the first non-null of deviceImei, imei and the input, without a blank
        // check.
        val bindImei =
            data.deviceImei
                ?: data.imei
                ?: deviceImei
        DeviceInfoManager.rememberAddDeviceBind(result.iccid, bindImei)
        DeviceHomeDebugLog.bindFlow(
            "AddDevice | applySuccessfulDeviceAppAdd response=${devicePageRecordHintForLog(data)} " +
                "bindIccid=${DeviceHomeDebugLog.iccidTail(result.iccid)} bindIccidType=${result.iccidType} " +
                "bindImei=${DeviceHomeDebugLog.imeiTail(bindImei)} inputImei=${DeviceHomeDebugLog.imeiTail(deviceImei)}"
        )
        val iccidForApi = result.iccid
        // The SIM sync is skipped when there is no ICCID; its failures are swallowed.
        if (iccidForApi != null) {
            syncSimInfo(iccidForApi)
        }

        // Non-type-1 cards skip the video and marketing gift and end with the finish flag instead
        // of step 2.
        if (result.iccidType != 1) {
            DeviceHomeDebugLog.bindFlow("AddDevice | applySuccessfulDeviceAppAdd branch=otherCard -> back")
            selectBoundDeviceFromAddResponse(data, result.iccid)
            refreshDeviceListAfterBind(result.iccid, bindImei)
            sendSysMsg(data.deviceName ?: defaultDeviceLabel)
            TrackingUtil.trackClick(1031030022033)
            _finishAfterDirectedCardAdd.value = true
            notifyScanHubBindSucceeded()
            return
        }

        DeviceHomeDebugLog.bindFlow("AddDevice | applySuccessfulDeviceAppAdd branch=normalCard -> step2")
        // Loads the tutorial for activeCardIndex, which bindDeviceStateFromAddResponse has just
        // set.
        getVideoTutorials(activeCardIndex, data)
        selectBoundDeviceFromAddResponse(data, result.iccid)
        refreshDeviceListAfterBind(result.iccid, bindImei)
        sendSysMsg(data.deviceName ?: defaultDeviceLabel)
        TrackingUtil.trackClick(1031030022033)

        // 绑定成功后拉取营销赠礼
        if (!bindImei.isNullOrEmpty()) {
            // The gift request runs in its own coroutine, so success is signalled without waiting
            // for it.
            fetchMarketingGiftAfterBind(bindImei)
        }

        _addDeviceSuccess.value = true
        notifyScanHubBindSucceeded()
    }

    /** 初始化营销广告详情 ID（传入为空时通过接口拉取） */
    fun initMarketingDetailId(detailId: String?) {
        // A blank id counts as none; only then is the first advert with status 1 and linkLocation
        // other than 5 fetched. A failure leaves the id null.
        marketingDetailId = detailId?.ifBlank { null }
        if (marketingDetailId != null) return
        viewModelScope.launch {
            try {
                val params = mapOf(
                    "needAutoMarketing" to 1,
                    "needMember" to 1,
                    "pageNum" to 1,
                    "pageSize" to 100,
                    "showPlace" to 1,
                    "userId" to (TokenManager.userId ?: "")
                )
                val response = Api.pageAdvert(params)
                if (response.status == 0) {
                    marketingDetailId = response.data?.records
                        ?.firstOrNull { it.status == 1 && it.linkLocation != 5 }
                        ?.id
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * 添加设备成功后领取营销奖励
     */
    private fun fetchMarketingGiftAfterBind(imei: String) {
        // Wraps the suspend body in viewModelScope so callers need not wait.
        viewModelScope.launch {
            fetchMarketingGiftAfterBindBody(imei)
        }
    }

    /**
     * Three guards reject a call: an empty trimmed IMEI, a request already loading, or
     * AddDeviceBindGuard refusing to begin; once begun, every branch releases the guard in
     * finally.
     */
    fun addDevice(imei: String, source: BindSource = BindSource.MANUAL) {
        val normalizedImei = imei.trim()
        if (normalizedImei.isEmpty()) return
        if (_isLoading.value == true) return
        if (!AddDeviceBindGuard.tryBegin(normalizedImei)) return

        deviceImei = normalizedImei
        notifyScanHubBindLoading(true)
        // Mock mode waits 280 ms, then runs the real success handling on a built response; if that
        // throws, it falls back to the lenient path that makes no requests.
        if (mockApiFlowEnabled) {
            launchRequest {
                _isLoading.value = true
                try {
                    delay(280)
                    val data = buildMockSuccessfulAddDeviceResponse(normalizedImei)
                    try {
                        applySuccessfulDeviceAppAdd(data)
                    } catch (_: Exception) {
                        applyMockDeviceAppAddLenient(data)
                    }
                } catch (e: Exception) {
                    emitBindFailure(source, normalizedImei, e.message ?: "模拟添加失败")
                } finally {
                    _isLoading.value = false
                    notifyScanHubBindLoading(false)
                    AddDeviceBindGuard.end()
                }
            }
            return
        }

        // Real mode sends the IMEI with user details; status 0 without data counts as a failure
        // with the server message or a default.
        launchRequest {
            _isLoading.value = true
            try {
                try {
                    val user = TokenManager.getUserInfo_2()
                    val params = AddDeviceRequest(
                        deviceImei = normalizedImei,
                        phone = user?.phone,
                        userId = user?.id,
                        username = user?.nick,
                        isAutomaticCouponPack = 1
                    )
                    val response = withContext(Dispatchers.IO) { requestDeviceAppAdd(params) }
                    if (response.status == 0) {
                        val data: DeviceHomeApiResponse? = response.data
                        if (data == null) {
                            emitBindFailure(source, normalizedImei, response.msg.ifEmpty { "添加设备失败" })
                        } else {
                            applySuccessfulDeviceAppAdd(data)
                        }
                    } else {
                        emitBindFailure(source, normalizedImei, response.msg.ifEmpty { "添加设备失败" })
                    }
                } catch (e: Exception) {
                    // Network or parsing exceptions become a bind failure carrying the exception
                    // message.
                    emitBindFailure(source, normalizedImei, e.message ?: "网络请求失败")
                }
            } finally {
                // Always clears loading, hides the scan hub spinner and releases the bind guard,
                // whatever the outcome.
                _isLoading.value = false
                notifyScanHubBindLoading(false)
                AddDeviceBindGuard.end()
            }
        }
    }

    /**
     * Spinner changes go to the scan hub only while it is active.
     */
    private fun notifyScanHubBindLoading(show: Boolean) {
        if (AddDeviceScanHubBridge.isActive) {
            AddDeviceScanHubBridge.onBindLoading?.invoke(show)
        }
    }

    /**
     * Scan binds report to the hub callback while it is active, otherwise to this page's LiveData;
     * manual binds always use the LiveData.
     */
    private fun emitBindFailure(source: BindSource, imei: String, msg: String) {
        when (source) {
            BindSource.SCAN -> {
                // 扫码 Hub 未激活时改由本页的 LiveData 通知失败
                if (AddDeviceScanHubBridge.isActive) {
                    AddDeviceScanHubBridge.onBindFailed?.invoke(imei, msg)
                } else {
                    _bindDeviceFailure.value = BindDeviceFailure(imei, msg)
                }
            }
            BindSource.MANUAL -> {
                _bindDeviceFailure.value = BindDeviceFailure(imei, msg)
            }
        }
    }

    /**
     * Success goes to the scan hub only while it is active.
     */
    private fun notifyScanHubBindSucceeded() {
        if (AddDeviceScanHubBridge.isActive) {
            AddDeviceScanHubBridge.onBindSucceeded?.invoke()
        }
    }


    /**
     * Errors are swallowed so a failed SIM sync never blocks the bind flow.
     */
    private suspend fun syncSimInfo(iccid: String) {
        try {
            withContext(Dispatchers.IO) {
                postSyncSimInfo(iccid)
            }
        } catch (e: Exception) {
            // 同步失败时忽略
        }
    }

    /**
     * Errors are swallowed so a failed message never blocks the bind flow.
     */
    private suspend fun sendSysMsg(deviceName: String) {
        try {
            withContext(Dispatchers.IO) {
                postDeviceAddedSysMsg(deviceName)
            }
        } catch (e: Exception) {
            // 发送失败时忽略
        }
    }

    /**
     * Internal entry point that delegates to the private per-card loader.
     */
    internal suspend fun getVideoTutorials(cardIndex: Int, data: DeviceHomeApiResponse) {
        getVideoTutorialsForCard(cardIndex, data)
    }

    /**
     * 为指定实名认证卡加载视频教程
     * @param cardIndex 卡索引（1/2/3）
     * @param data 设备数据
     */
    private suspend fun getVideoTutorialsForCard(cardIndex: Int, data: DeviceHomeApiResponse) {
        // An index outside 1..3 counts as state 0, so a video is still looked up.
        val realnameState = when (cardIndex) {
            1 -> data.iccid1RealnameState
            2 -> data.iccid2RealnameState
            3 -> data.iccid3RealnameState
            else -> 0
        }

        // 已实名的卡不需要加载视频
        if (realnameState == 1) {
            _videoUrl.value = ""
            return
        }

        // 获取该卡的运营商和认证方式
        val carrier = data.carrierForCardIndex(cardIndex)
        val realnameMethod = data.realNameMethodForCardIndex(cardIndex)

        try {
            // 根据运营商和认证方式确定视频类型
            val videoType = when (carrier) {
                1 -> "RealNameAuthTelecomEnum" // 电信
                2 -> {
                    // 联通：根据认证方式确定子类型（1=自助, 其他=他人）
                    when (realnameMethod) {
                        1 -> "RealNameAuthUnicomSelfEnum" // 自认证
                        else -> "RealNameAuthUnicomOtherEnum" // 替他人认证
                    }
                }
                3 -> "RealNameAuthMobileEnum" // 移动
                else -> "RealNameAuthTelecomEnum" // 默认为电信
            }

            // 调用API获取视频数据
            val videoResponse = withContext(Dispatchers.IO) {
                fetchDictionaryByType(videoType)
            }
            // Uses the first dictionary entry's value; a non-zero status, empty data or an
            // exception all clear the URL.
            if (videoResponse?.status == 0 && !videoResponse.data.isNullOrEmpty()) {
                val videoUrl = videoResponse.data[0].value ?: ""
                _videoUrl.value = videoUrl
            } else {
                _videoUrl.value = ""
            }
        } catch (e: Exception) {
            _videoUrl.value = ""
        }
    }

    /**
     * Needs a deviceImei. It copies deviceData, or a built response, and marks each slot with a
     * non-empty ICCID as real-named.
     */
    private fun buildMockCardStatusRefreshData(): DeviceHomeApiResponse? {
        val imei = deviceImei ?: return null
        val base = deviceData ?: buildMockSuccessfulAddDeviceResponse(imei)
        val card1Eid = base.iccid1?.isNotEmpty() == true
        val card2Eid = base.iccid2?.isNotEmpty() == true
        val card3Eid = base.iccid3?.isNotEmpty() == true
        return base.copy(
            iccid1RealnameState = if (card1Eid) 1 else base.iccid1RealnameState,
            iccid2RealnameState = if (card2Eid) 1 else base.iccid2RealnameState,
            iccid3RealnameState = if (card3Eid) 1 else base.iccid3RealnameState
        )
    }

    /**
     * 刷新成功后合并卡状态并更新引导状态；需要显示认证时返回 true。
     */
    private fun applyRefreshCardStatusAfterSuccess(
        newDeviceData: DeviceHomeApiResponse,
        fromOnShow: Boolean,
        fromAfterClick: Boolean
    ): Boolean {
        // The stored device is used as a marketing source only when it matches the add-flow
        // target. The merged result replaces deviceData and re-syncs the card, but the function
        // returns the unmerged input, so the checks below read the refreshed response.
        fun applyUniMerge(n: DeviceHomeApiResponse): DeviceHomeApiResponse {
            val bound = DeviceInfoManager.getCurrentDevice()?.toDeviceHomeApiResponse()
            val matchedBound = if (deviceData != null && bound != null &&
                deviceData!!.matchesAddFlowDevice(bound, DeviceInfoManager.getAddDeviceBindIccid())
            ) {
                bound
            } else {
                null
            }
            val merged = n.mergeCardStatusLikeUni(deviceData?.mergeMarketingFieldsFrom(matchedBound))
            deviceData = merged
            // Takes activeCard from the merged data when it is in 1..3, otherwise keeps the
            // current index.
            activeCardIndex = merged.activeCard.takeIf { it in 1..3 } ?: activeCardIndex
            syncActiveCardPresentation(merged)
            notifyDeviceDataChanged()
            deviceImei = merged.imei?.takeIf { it.isNotBlank() }
                ?: merged.deviceImei?.takeIf { it.isNotBlank() }
                ?: deviceImei
            return n
        }

        val normalized = applyUniMerge(newDeviceData)
        val currentCardRealnamed = when (activeCardIndex) {
            1 -> normalized.iccid1RealnameState == 1
            2 -> normalized.iccid2RealnameState == 1
            3 -> normalized.iccid3RealnameState == 1
            else -> false
        }

        // On page show with the current card unverified, it asks for certification and returns
        // early, leaving realnameState unchanged.
        if (fromOnShow && !currentCardRealnamed) {
            _showCertificationAfter.value = true
            return true
        }
        // A verified current card leads either to the next-card guide, when any card is still
        // unverified, or to step 3.
        if ((fromOnShow || fromAfterClick) && currentCardRealnamed) {
            if (getNoRealnameCardIndexList().isNotEmpty()) {
                _showGuideNextCard.value = true
            } else {
                _allCardsRealnamed.value = true
                _currentStep.value = 3
            }
        }
        // Reads deviceData, the merged result, rather than the raw response.
        deviceData?.let { d -> _realnameState.value = hasCardRealName(d) }
        return false
    }


    /**
     * 刷新卡状态，结束后回调 ICCID 是否非空，并一定重置 loading。
     */
    fun refreshIccidEmptyState(
        onComplete: (loadedCardStatusAfterRefresh: Boolean) -> Unit
    ) {
        // Mock refresh: applies built card data without guide changes, then reports whether a card
        // number is now shown.
        if (mockApiFlowEnabled) {
            launchRequest {
                _refreshRealnameIconLoading.value = true
                try {
                    delay(200)
                    buildMockCardStatusRefreshData()?.let { mockData ->
                        applyRefreshCardStatusAfterSuccess(mockData, false, false)
                        syncCurrentDeviceInfoAfterCardStatusRefresh(mockData)
                    }
                    val icc = _iccid.value
                    onComplete(!icc.isNullOrBlank())
                } finally {
                    _refreshRealnameIconLoading.value = false
                }
            }
            return
        }
        val currentDevice = deviceData
        // YC devices refresh through refreshYcDeviceStatus, and the callback reports the shown
        // card number afterwards.
        if (currentDevice != null && CertifyYcCardHelper.isYcDevice(currentDevice)) {
            refreshYcDeviceStatus {
                val icc = _iccid.value
                onComplete(!icc.isNullOrBlank())
            }
            return
        }
        val imei = deviceImeiForCardStatusQuery()
        // Without an IMEI it reports false at once and sets no loading state.
        if (imei == null) {
            onComplete(false)
            return
        }
        launchRequest {
            _refreshRealnameIconLoading.value = true
            try {
                // A non-zero status or missing data reports false; returning from the block still
                // runs finally and clears the spinner.
                val baseResponse = withContext(Dispatchers.IO) { requestIccidCardStatus(imei) }
                val data = baseResponse.data
                if (baseResponse.status != 0 || data == null) {
                    onComplete(false)
                    return@launchRequest
                }
                applyRefreshCardStatusAfterSuccess(data, false, false)
                syncCurrentDeviceInfoAfterCardStatusRefresh(data)
                val iccid = _iccid.value
                // The SIM sync runs only for a non-blank shown card number.
                if (!iccid.isNullOrBlank()) {
                    syncSimInfo(iccid)
                }
                onComplete(!iccid.isNullOrBlank())
            } catch (e: Exception) {
                onComplete(false)
            } finally {
                _refreshRealnameIconLoading.value = false
            }
        }
    }

    /**
     * 刷新实名状态：
     * - [fromOnShow] 为 true（进入页面）：不启 [_refreshRealnameIconLoading]
     * - [fromOnShow] 为 false：启用 [_refreshRealnameIconLoading]
     * - [fromOnShow]、[fromAfterClick] 透传给 [applyRefreshCardStatusAfterSuccess]
     *
     * - YC 设备走 [refreshYcDeviceStatus]
     * - 其他设备按 IMEI 查询卡状态
     */
    fun refreshRealnameStatus(fromOnShow: Boolean, fromAfterClick: Boolean) {
        // The icon spinner is used only for refreshes not triggered by page show.
        val useRefreshIconLoading = !fromOnShow
        if (mockApiFlowEnabled) {
            // Mock mode needs either an IMEI or device data, otherwise nothing happens.
            if (deviceImei == null && deviceData == null) return
            launchRequest {
                _isLoading.value = true
                if (useRefreshIconLoading) {
                    _refreshRealnameIconLoading.value = true
                }
                try {
                    delay(200)
                    // The sync-card loading is dismissed on every completed or failed path.
                    _dismissSyncCardLoading.value = true
                    buildMockCardStatusRefreshData()?.let { nd ->
                        applyRefreshCardStatusAfterSuccess(nd, fromOnShow, fromAfterClick)
                        syncCurrentDeviceInfoAfterCardStatusRefresh(nd)
                    }
                } catch (e: Exception) {
                    _dismissSyncCardLoading.value = true
                    // 出错时再尝试一次，失败则忽略
                    runCatching {
                        buildMockCardStatusRefreshData()?.let { nd ->
                            applyRefreshCardStatusAfterSuccess(nd, fromOnShow, fromAfterClick)
                            syncCurrentDeviceInfoAfterCardStatusRefresh(nd)
                        }
                    }
                } finally {
                    _isLoading.value = false
                    if (useRefreshIconLoading) {
                        _refreshRealnameIconLoading.value = false
                    }
                }
            }
            return
        }
        val cur = deviceData
        if (cur != null && CertifyYcCardHelper.isYcDevice(cur)) {
            // For YC devices the guide logic runs on the current deviceData in onDone, which may
            // also be called when the refresh was skipped.
            refreshYcDeviceStatus(
                showLoading = useRefreshIconLoading,
                onDone = {
                    _dismissSyncCardLoading.value = true
                    deviceData?.let { current ->
                        applyRefreshCardStatusAfterSuccess(
                            current,
                            fromOnShow,
                            fromAfterClick
                        )
                    }
                }
            )
            return
        }
        // Without an IMEI it returns with no callback and no loading change.
        val imei = deviceImeiForCardStatusQuery() ?: return
        launchRequest {
            _isLoading.value = true
            if (useRefreshIconLoading) {
                _refreshRealnameIconLoading.value = true
            }
            try {
                val nd = withContext(Dispatchers.IO) {
                    requestRealnameCardStatus(imei)
                }
                _dismissSyncCardLoading.value = true
                // A non-zero status is ignored silently, while an exception sets errorMessage.
                if (nd.status == 0) {
                    nd.data?.let { data ->
                        applyRefreshCardStatusAfterSuccess(data, fromOnShow, fromAfterClick)
                        syncCurrentDeviceInfoAfterCardStatusRefresh(data)
                    }
                }
            } catch (e: Exception) {
                _dismissSyncCardLoading.value = true
                errorMessage.value = e.message ?: "刷新失败"
            } finally {
                _isLoading.value = false
                if (useRefreshIconLoading) {
                    _refreshRealnameIconLoading.value = false
                }
            }
        }
    }

    /**
     * 从数据 Map 更新 deviceData 的各卡实名状态字段
     */
    private fun updateDeviceDataFromMap(dataMap: Map<String, Any>) {
        // Values that are not numbers keep the existing state. With null deviceData nothing is
        // copied, but the version is still bumped.
        deviceData = deviceData?.copy(
            iccid1RealnameState = (dataMap["iccid1RealnameState"] as? Number)?.toInt() ?: deviceData!!.iccid1RealnameState,
            iccid2RealnameState = (dataMap["iccid2RealnameState"] as? Number)?.toInt() ?: deviceData!!.iccid2RealnameState,
            iccid3RealnameState = (dataMap["iccid3RealnameState"] as? Number)?.toInt() ?: deviceData!!.iccid3RealnameState,
        )
        notifyDeviceDataChanged()
    }

    /** 数据 Map 中当前激活卡或任一已显示的卡是否实名通过 */
    private fun hasCardRealNameFromMap(dataMap: Map<String, Any>): Boolean {
        // Same rule as hasCardRealName applied to a raw map: a missing activeCard counts as 1, and
        // slots count only with a non-empty "iccidNShow" string.
        val activeCard = (dataMap["activeCard"] as? Number)?.toInt() ?: 1
        when (activeCard) {
            1 -> if ((dataMap["iccid1RealnameState"] as? Number)?.toInt() == 1) return true
            2 -> if ((dataMap["iccid2RealnameState"] as? Number)?.toInt() == 1) return true
            3 -> if ((dataMap["iccid3RealnameState"] as? Number)?.toInt() == 1) return true
        }
        for (i in listOf(1, 2, 3)) {
            val showKey = "iccid${i}Show"
            val show = dataMap[showKey] as? String
            if (show.isNullOrEmpty()) continue
            when (i) {
                1 -> if ((dataMap["iccid1RealnameState"] as? Number)?.toInt() == 1) return true
                2 -> if ((dataMap["iccid2RealnameState"] as? Number)?.toInt() == 1) return true
                3 -> if ((dataMap["iccid3RealnameState"] as? Number)?.toInt() == 1) return true
            }
        }
        return false
    }

    /**
     * 跳过指引：关闭下一张卡指引并切到第 3 步
     */
    fun skipRealnameNextCard() {
        // Hides the guide and moves to step 3 without checking the remaining cards.
        _showGuideNextCard.value = false
        _currentStep.value = 3
    }

    // ==================== 引导逻辑 ====================

    private data class AddDeviceBindResult(
        val iccidType: Int,
        val iccid: String?
    )

    /**
     * 前往下一张无实名的卡（引导流程中给用户实名）
     */
    fun goToRealnameNextCard() {
        /**
         * Switches to the first unverified card, whose setter re-syncs the shown ICCID and
         * carrier, and loads its video; with none left it only hides the guide.
         */
        _showGuideNextCard.value = false
        val noReal = getNoRealnameCardIndexList()
        if (noReal.isNotEmpty()) {
            activeCardIndex = noReal[0]
            deviceData?.let { data -> launchRequest { getVideoTutorialsForCard(noReal[0], data) } }
        }
    }

    /**
     * 重置引导流程状态
     */
    fun resetGuideNextCardState() {
        _showGuideNextCard.value = false
    }

    /**
     * 重置实名完成后的显示状态
     */
    fun resetShowCertificationAfterState() {
        _showCertificationAfter.value = false
    }

    /** 当前卡实名方式 */
    fun getRealNameMethod(): Int = deviceData?.realNameMethodForCardIndex(activeCardIndex) ?: 0

    /**
     * 拉取远特设备状态；非远特设备、缺少 IMEI 或正在刷新时直接回调 [onDone]。
     */
    fun refreshYcDeviceStatus(
        showLoading: Boolean = true,
        allowDowngradeRealname: Boolean = true,
        onDone: (() -> Unit)? = null
    ) {
        // Snapshots deviceData and the IMEI before launching, so the suspend overload works on the
        // values at call time; non-YC devices, a missing IMEI, or a running refresh with
        // showLoading call onDone immediately.
        val dd = deviceData
        val imei = deviceImeiForCardStatusQuery()
        if (dd == null || imei.isNullOrBlank() || !CertifyYcCardHelper.isYcDevice(dd)) {
            onDone?.invoke()
            return
        }
        if (showLoading && _refreshRealnameIconLoading.value == true) {
            onDone?.invoke()
            return
        }
        viewModelScope.launch {
            refreshYcDeviceStatus(
                showLoading = showLoading,
                info = dd,
                imei = imei,
                allowDowngradeRealname = allowDowngradeRealname,
                onDone = onDone
            )
        }
    }

    /** 当前卡运营商 */
    fun getCarrierType_2(): Int {
        // Returns 0 with no device data; otherwise the carrier of activeCardIndex.
        val data = deviceData ?: return 0
        return data.carrierForCardIndex(activeCardIndex)
    }

    /**
     * 判断是否已获取设备信息
     */
    fun hasDeviceInfo(): Boolean {
        // YC devices need any non-blank IMEI. Other devices need a non-empty raw ICCID in
        // deviceData.activeCard, which may differ from activeCardIndex.
        val data = deviceData ?: return false
        return if (CertifyYcCardHelper.isYcDevice(data)) {
            !(data.imei.isNullOrBlank() && data.deviceImei.isNullOrBlank())
        } else {
            val activeCardIndex = data.activeCard?.takeIf { it in 1..3 } ?: 1
            val iccid = when (activeCardIndex) {
                1 -> data.iccid1
                2 -> data.iccid2
                3 -> data.iccid3
                else -> data.iccid1
            }
            !iccid.isNullOrEmpty()
        }
    }
}
