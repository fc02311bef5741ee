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

class AddDeviceViewModel : BaseViewModel() {
    
    // 步骤控制
    private val _currentStep = MutableLiveData<Int>()
    val currentStep: LiveData<Int> = _currentStep
    
    // 加载状态
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    
    // 刷新实名图标的加载状态
    private val _refreshRealnameIconLoading = MutableLiveData<Boolean>()
    val refreshRealnameIconLoading: LiveData<Boolean> = _refreshRealnameIconLoading
    
    // 添加设备成功
    private val _addDeviceSuccess = MutableLiveData<Boolean>()
    val addDeviceSuccess: LiveData<Boolean> = _addDeviceSuccess
    
    // 添加设备失败
    private val _bindDeviceFailure = MutableLiveData<BindDeviceFailure>()
    val bindDeviceFailure: LiveData<BindDeviceFailure> = _bindDeviceFailure
    
    // 营销礼品数据
    private val _marketingGiftList = MutableLiveData<List<MarketingGiftTipItem>>()
    val marketingGiftList: LiveData<List<MarketingGiftTipItem>> = _marketingGiftList

    private val _finishAfterDirectedCardAdd = MutableLiveData<Boolean>()
    val finishAfterDirectedCardAdd: LiveData<Boolean> = _finishAfterDirectedCardAdd

    private val _iccid = MutableLiveData<String>()
    val iccid: LiveData<String> = _iccid

    // 实名状态
    private val _realnameState = MutableLiveData<Boolean>()
    val realnameState: LiveData<Boolean> = _realnameState

    private val _videoUrl = MutableLiveData<String>()
    val videoUrl: LiveData<String> = _videoUrl

    // 运营商类型
    private val _carrierType = MutableLiveData<Int>()
    val carrierType: LiveData<Int> = _carrierType

    internal var marketingDetailId: String? = null
    private var deviceImei: String? = null  // 设备 IMEI
    
    // mock 数据流程开关
    private var mockApiFlowEnabled = false

    fun setMockApiFlowEnabled(enabled: Boolean) {
        mockApiFlowEnabled = enabled
    }

    // 车机信息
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
        val current = _step3UiState.value ?: AddDeviceStep3UiState(showNewUserStyle = false)
        // Upper bound is clamped to at least 0 so an empty package list gives the range 0..0
        // instead of an invalid one; with 3 packages, 5 becomes 2 and -1 becomes 0.
        val next = current.copy(selectedIndex = index.coerceIn(0, (current.packages.size - 1).coerceAtLeast(0)))
        _step3UiState.value = next
        return next
    }

    internal var activeCardIndex: Int

    init {
        // Steps and card indexes start at 1.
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
        if (!forceRefresh) {
            val state = _step3UiState.value
            if (state?.showNewUserStyle == true && !state.packages.isNullOrEmpty()) return
        }
        if (step3PackageLoading) return
        step3PackageLoading = true
        // Captured before the request so the refreshed list can reselect the same package by id
        // even if its position changed.
        val previousSelectedId = currentStep3SelectedPackageId()
                viewModelScope.launch {
                    try {
                        val ui = loadStep3UiStateFromApi(previousSelectedId)
                        // A null result means the API path failed or had nothing usable; the plain
                        // (non-new-user) style is shown instead.
                        _step3UiState.postValue(ui ?: AddDeviceStep3UiState(showNewUserStyle = false))
                    } finally {
                        // Cleared in finally so a failed or cancelled load does not leave the
                        // guard set and block every later load.
                        step3PackageLoading = false
                    }
                }
    }

    private fun currentStep3SelectedPackageId(): String? {
        val current = _step3UiState.value ?: return null
        return if (current.showNewUserStyle && current.packages.isNotEmpty()) {
            // A blank id counts as no selection.
            current.packages.getOrNull(current.selectedIndex)?.rawItem?.id?.trim()?.takeIf { it.isNotEmpty() }
        } else {
            null
        }
    }

    private fun notifyDeviceDataChanged() {
        // Bumped on every change so observers get a new value even when deviceData is the same
        // object.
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
        val currentDevice = DeviceInfoManager.getCurrentDevice()
        val storePlatform = currentDevice?.storePlatform
        // Devices with storePlatform 10 never get the new-user style and make no request.
        if (storePlatform == 10) {
            return AddDeviceStep3UiState(showNewUserStyle = false)
        }
        // Blank values are skipped; with no usable key the load returns null without calling the
        // API.
        val imei = deviceImei?.takeIf { it.isNotBlank() }
            ?: currentDevice?.imei?.takeIf { it.isNotBlank() }
            ?: currentDevice?.iccid?.takeIf { it.isNotBlank() }
            ?: return null

        return try {
            val response = Api.getAppSetmealInfo("NEW_USER", imei)
            if (response.status == 0 && response.data != null) {
                val packageInfo = response.data
                // Only an explicit true enables the offer; null counts as off.
                if (packageInfo.switchFlag != true) {
                    return AddDeviceStep3UiState(showNewUserStyle = false)
                }
                val group = packageInfo.conStoreSetmealGroup
                    ?: return AddDeviceStep3UiState(showNewUserStyle = false)
                val rawPackages = group.conStoreSetmealDetailList.orEmpty()
                // New-user style requires exactly three packages; any other count, including zero,
                // falls back to the plain style.
                if (rawPackages.size != 3) {
                    return AddDeviceStep3UiState(showNewUserStyle = false)
                }

                val currentTimeMillis = System.currentTimeMillis()
                // The response items are updated in place before the UI models are built from
                // them.
                rawPackages.forEach { pkg ->
                    pkg.setShowEffTime(true)
                    pkg.setIccid(currentDevice?.iccid)
                    // The device IMEI is preferred, because the lookup key may be the ICCID.
                    pkg.setImei(currentDevice?.imei ?: imei)
                    pkg.setRechargeCenterId(group.rechargeCenterId ?: group.id)
                    // A comboType of 0 is stored as 1.
                    if (pkg.comboType == 0) {
                        pkg.comboType = 1
                    }
                    val limitedOffer = pkg.limitedTimeOffer
                    // The current time is set only for packages with a nonzero limited-time offer.
                    if (limitedOffer != null && limitedOffer != 0L) {
                        pkg.setNowTime(currentTimeMillis)
                    }
                }

                val discounts = normalizeNewUserDiscounts(group.newUserDiscountList)
                val makeDiscountList = discounts.map { discount ->
                    val full = discount.fullMoney ?: 0.0
                    val reduction = discount.reductionMoney ?: 0.0
                    val subtitle = discount.title?.takeIf { it.isNotBlank() } ?: "满${formatMoneyForBadge(full)}可用"
                    Step3DiscountUi(reduction, discount.label ?: "", subtitle, full)
                }
                val packages = rawPackages.map { buildStep3PackageUi(it, discounts) }
                // The package count here is always 3, because of the size check above.
                val ruleNoteText = "立减金仅限本页${packages.size}个套餐使用，新人福利页面仅此一次"
                val brand = group.title?.takeIf { it.isNotBlank() } ?: "新人专属套餐"
                val selectedIndex = resolveStep3SelectedIndex(packages, previousSelectedId)
                AddDeviceStep3UiState(
                    showNewUserStyle = true,
                    discounts = makeDiscountList,
                    ruleNoteText = ruleNoteText,
                    brandTitle = brand,
                    packages = packages,
                    selectedIndex = selectedIndex,
                    responseData = group,
                    selectedPackageId = group.rechargeCenterId ?: group.id,
                )
            } else {
                null
            }
        } catch (_: Throwable) {
            null
        }
    }

}
