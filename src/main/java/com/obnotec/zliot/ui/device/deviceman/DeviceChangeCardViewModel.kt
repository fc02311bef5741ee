/*
 * Loads a device's SIM card status, merges it into a running snapshot, publishes the results
 * through LiveData, and drives the intelligent card-switch area and the card-switch flows.
 * initData seeds fields from DeviceInfoManager's current device and applies that cached data.
 * loadCardStatus then fetches fresh data, and applyDeviceHomeData merges it onto
 * mergedDeviceSnapshot before republishing the card list, the active card and the IMEIs. Whenever
 * cards 1 and 2 are both shown, getSelectProductMode runs, followed by getSwitch on success.
 * prepareSwitchCardClick records pendingSwitchCardIndex and returns a SwitchCardUiAction, and
 * confirmSwitchCard later switches to that index. While either step runs, a non-zero
 * _switchLoadingCardIndex marks the view model as busy.
 */
package com.obnotec.zliot.ui.device.deviceman

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.CardInfo
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.mergeCardStatusLikeUni
import com.obnotec.zliot.data.model.toDeviceHomeApiResponse
import com.obnotec.zliot.data.model.withIccidShowFallbackFromRaw
import com.obnotec.zliot.data.model.withPartialDualCardShowFallback
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import kotlinx.coroutines.launch

/**
 * 卡片信息 ViewModel。
 * 负责设备基础数据、卡状态、是否展示智能切卡区域、切卡风控开关接口调用。
 */
class DeviceChangeCardViewModel : BaseViewModel() {

    companion object {
        private const val LOG_TAG = "DeviceChangeCard"
    }

    /** 是否展示智能切卡区域（getSelectProductMode 成功且当前型号在列表中，且卡1、卡2均存在时为 true） */
    private val _showSwitch = MutableLiveData(false)
    val showSwitch: LiveData<Boolean> = _showSwitch

    /**
     * Holds 0 or 1 after getSwitch; updateSwitchStatus stores whatever status value it was given
     * on success.
     */
    private val _switchStatus = MutableLiveData(0)
    val switchStatus: LiveData<Int> = _switchStatus

    /** 切卡风控开关的选中状态 */
    private val _switchChecked1 = MutableLiveData<Int>()
    val switchChecked1: LiveData<Int> = _switchChecked1

    private val _cardInfoLoading = MutableLiveData(false)
    val cardInfoLoading: LiveData<Boolean> = _cardInfoLoading

    /**
     * 0 means idle; otherwise it holds the index of the card being checked or switched.
     * prepareSwitchCardClick, confirmSwitchCard and isSwitchButtonDisabled all treat a non-zero
     * value as busy.
     */
    private val _switchLoadingCardIndex = MutableLiveData(0)
    val switchLoadingCardIndex: LiveData<Int> = _switchLoadingCardIndex

    /**
     * Reset to false before dialogs 3, 4 and 5 are returned; confirmSwitchCard refuses to run
     * while the switch area is allowed and this is not true.
     */
    private val _riskAgreed = MutableLiveData(false)
    val riskAgreed: LiveData<Boolean> = _riskAgreed

    private val _toastMessage = MutableLiveData<String?>()
    val toastMessage: LiveData<String?> = _toastMessage

    /**
     * Written by prepareSwitchCardClick and read by confirmSwitchCard, so a confirm must follow
     * the prepare for the intended card; it stays 0 until the first prepare.
     */
    private var pendingSwitchCardIndex: Int = 0
    /**
     * Set only in the success branch of getSelectProductMode; failed or thrown requests keep the
     * previous value.
     */
    private var showCardChangeSwitch: Boolean = false
    /**
     * Mirror whether iccid1Show and iccid2Show were non-empty in the last merged data; both must
     * be true for the switch area and the product-mode request.
     */
    private var iccid1ShowActive: Boolean = false
    private var iccid2ShowActive: Boolean = false
    /** 当前设备型号，用于判断是否在可切卡型号列表中 */
    private var deviceProductMode: String? = null
    private var deviceImei: String = ""
    /** 最近一次合并后的设备快照，作为下次卡状态合并的基础 */
    private var mergedDeviceSnapshot: DeviceHomeApiResponse? = null

    /**
     * A non-blank imei argument wins over the stored device's; with a blank argument and no
     * current device, deviceImei stays empty and loadCardStatus will refuse to run.
     */
    fun initData(imei: String, deviceName: String) {
        val device = DeviceInfoManager.getCurrentDevice()
        deviceImei = imei.ifBlank { device?.imei ?: "" }
        deviceProductMode = device?.productMode
        // 先用本地设备信息预置
        _deviceName.value = deviceName.ifBlank { device?.deviceName.orEmpty() }
        _categoryId.value = device?.categoryId
        _currentIccid.value = device?.iccid

        if (device != null) {
            val cached = device.toDeviceHomeApiResponse().withIccidShowFallbackFromRaw()
            if (cached != null) {
                // The cache path never overrides deviceImei, product mode, name, category or
                // iccid, so the values seeded above stay in place.
                applyDeviceHomeData(cached, fromCache = true)
            }
        }
    }

    /**
     * These initializers run at construction, before initData can be called, so declaring them
     * after initData is harmless.
     */
    private val _deviceName = MutableLiveData<String>()
    val deviceName: LiveData<String> = _deviceName

    private val _categoryId = MutableLiveData<String>()
    val categoryId: LiveData<String> = _categoryId
    private val _currentIccid = MutableLiveData<String>()
    val currentIccid: LiveData<String> = _currentIccid

    private val _onlineState = MutableLiveData<Boolean?>()
    val onlineState: LiveData<Boolean?> = _onlineState

    private val _imei1 = MutableLiveData<String?>()
    val imei1: LiveData<String?> = _imei1
    private val _imei2 = MutableLiveData<String?>()
    val imei2: LiveData<String?> = _imei2
    private val _imei3 = MutableLiveData<String?>()
    val imei3: LiveData<String?> = _imei3

    private val _cardList = MutableLiveData<List<CardInfo>>()
    val cardList: LiveData<List<CardInfo>> = _cardList

    private val _activeCard = MutableLiveData<Int>()
    val activeCard: LiveData<Int> = _activeCard

    fun loadCardStatus() {
        // Without an IMEI no request is sent; the error is reported at once and the loading flag
        // is never raised.
        if (deviceImei.isBlank()) {
            errorMessage.value = "设备信息缺失"
            return
        }
        viewModelScope.launch {
            _cardInfoLoading.value = true
            try {
                val response = Api.getCardStatusByDevice(deviceImei)
                if (response.status == 0 && response.data != null) {
                    val data = response.data as DeviceHomeApiResponse
                    applyDeviceHomeData(data, fromCache = false)
                } else {
                    LogUtils.w(LOG_TAG, "getCardStatusByDevice 业务失败: status=${response.status}, msg=${response.msg}")
                    // A blank server message is replaced by a generic failure text.
                    errorMessage.value = if (response.msg.isNotBlank()) response.msg else "加载卡片状态失败"
                }
            } catch (e: Exception) {
                LogUtils.e(LOG_TAG, "getCardStatusByDevice 失败", e)
                errorMessage.value = "加载卡片状态失败: ${e.message}"
            } finally {
                // Runs on success, business failure and exception alike, so the loading flag
                // cannot stay stuck at true.
                _cardInfoLoading.value = false
            }
        }
    }

    /**
     * Cached data is only normalised, while server data is merged onto the previous snapshot,
     * falling back to the current device converted the same way as in initData on the first load.
     */
    private fun applyDeviceHomeData(data: DeviceHomeApiResponse, fromCache: Boolean) {
        val merged = if (fromCache) {
            data.withIccidShowFallbackFromRaw().withPartialDualCardShowFallback()
        } else {
            val base = mergedDeviceSnapshot ?: DeviceInfoManager.getCurrentDevice()?.let {
                it.toDeviceHomeApiResponse().withIccidShowFallbackFromRaw()
            }
            data.mergeCardStatusLikeUni(base)
        }
        // Stored so the next server response merges onto this result rather than onto the original
        // device.
        mergedDeviceSnapshot = merged

        // The let returns Unit, which is non-null, so the imei fallback runs only when deviceImei
        // is not taken. Cached data and blank values keep the previous deviceImei and product mode.
        merged.deviceImei?.takeIf { !fromCache && it.isNotBlank() }?.let { deviceImei = it }
            ?: merged.imei?.takeIf { !fromCache && it.isNotBlank() }?.let { deviceImei = it }

        merged.productMode?.takeIf { !fromCache && it.isNotBlank() }?.let { deviceProductMode = it }

        // Only server data may change name, category and iccid, and blank values never clear an
        // existing one.
        if (!fromCache) {
            merged.categoryId?.takeIf { it.isNotBlank() }?.let { _categoryId.value = it }
            merged.iccid?.takeIf { it.isNotBlank() }?.let { _currentIccid.value = it }
            merged.deviceName?.takeIf { it.isNotBlank() }?.let { _deviceName.value = it }
        }
        // Overwritten every time, including with null, which isSwitchButtonDisabled treats as
        // offline.
        _onlineState.value = merged.onlineState

        // Falls back from imei1 to deviceImei to imei; the trailing orEmpty makes the result ""
        // rather than null when all three are blank. Example: imei1 "" and deviceImei "A" give
        // "A".
        _imei1.value = merged.imei1?.takeIf { it.isNotBlank() }
            ?: merged.deviceImei?.takeIf { it.isNotBlank() }
            ?: merged.imei?.takeIf { it.isNotBlank() }
                .orEmpty()
        // Passed through unfiltered, so these may be null or blank.
        _imei2.value = merged.imei2
        _imei3.value = merged.imei3

        iccid1ShowActive = !merged.iccid1Show.isNullOrEmpty()
        iccid2ShowActive = !merged.iccid2Show.isNullOrEmpty()
        val cardList = buildCardList(merged)
        _cardList.value = cardList
        _activeCard.value = merged.activeCard

        // Recomputed at once with the previous showCardChangeSwitch; the product-mode request
        // below may then change it.
        updateIntelligentSwitchAreaVisible()

        // Every apply with both cards shown sends a new getSelectProductMode request, and
        // getSwitch follows on success.
        if (iccid1ShowActive && iccid2ShowActive) {
            loadSelectProductMode()
        }
    }

    /**
     * Adds cards in index order 1, 2, 3, each only when its show value is non-empty. The iccid
     * prefers the raw value and falls back to the show value, so iccid1 null with iccid1Show "x"
     * gives "x". A card counts as active when activeCard equals its index.
     */
    private fun buildCardList(data: DeviceHomeApiResponse): List<CardInfo> {
        val list = mutableListOf<CardInfo>()

        if (!data.iccid1Show.isNullOrEmpty()) {
            val iccid1 = data.iccid1?.takeIf { it.isNotEmpty() } ?: data.iccid1Show
            list.add(
                CardInfo(
                    iccid = iccid1,
                    cardState = data.iccid1CardState,
                    realnameState = data.iccid1RealnameState,
                    cardIndex = 1,
                    isActive = data.activeCard == 1
                )
            )
        }

        if (!data.iccid2Show.isNullOrEmpty()) {
            val iccid2 = data.iccid2?.takeIf { it.isNotEmpty() } ?: data.iccid2Show
            list.add(
                CardInfo(
                    iccid = iccid2,
                    cardState = data.iccid2CardState,
                    realnameState = data.iccid2RealnameState,
                    cardIndex = 2,
                    isActive = data.activeCard == 2
                )
            )
        }

        if (!data.iccid3Show.isNullOrEmpty()) {
            val iccid3 = data.iccid3?.takeIf { it.isNotEmpty() } ?: data.iccid3Show
            list.add(
                CardInfo(
                    iccid = iccid3,
                    cardState = data.iccid3CardState,
                    realnameState = data.iccid3RealnameState,
                    cardIndex = 3,
                    isActive = data.activeCard == 3
                )
            )
        }

        return list
    }

    /**
     * 卡列表（切卡区）：先尝试 getSelectProductMode，成功且当前型号在可切卡列表内才展示智能切卡区域；
     * 接口成功后再调用 getSwitch。
     */
    private fun loadSelectProductMode() {
        // Repeats the caller's check; when it fails, visibility is refreshed without any request.
        if (!iccid1ShowActive || !iccid2ShowActive) {
            LogUtils.d(LOG_TAG, "跳过 getSelectProductMode/getSwitch: iccid1Show=$iccid1ShowActive, iccid2Show=$iccid2ShowActive")
            updateIntelligentSwitchAreaVisible()
            return
        }
        viewModelScope.launch {
            try {
                val response = Api.deviceAppGetSelectProductMode()
                if (response.status == 0 && response.data != null) {
                    // Modes are trimmed and blank ones dropped, so a listed " A1 " matches a
                    // device mode "A1".
                    val modes = response.data.mapNotNull { it.productMode?.trim()?.takeIf { s -> s.isNotEmpty() } }
                    showCardChangeSwitch = isProductModeInList(modes, deviceProductMode)
                    if (!showCardChangeSwitch) {
                        LogUtils.w(LOG_TAG, "getSelectProductMode 成功但当前型号未在可切卡列表: deviceProductMode=$deviceProductMode, modes=$modes")
                    }
                    updateIntelligentSwitchAreaVisible()
                    // getSwitch runs after any successful list fetch, even when the model is not
                    // in the list.
                    loadSwitchStatus()
                } else {
                    LogUtils.w(LOG_TAG, "getSelectProductMode 业务失败: status=${response.status}, msg=${response.msg}, dataNull=${response.data == null}")
                    // 失败时不调用 getSwitch
                    updateIntelligentSwitchAreaVisible()
                }
            } catch (e: Exception) {
                LogUtils.e(LOG_TAG, "getSelectProductMode 异常", e)
                updateIntelligentSwitchAreaVisible()
            }
        }
    }

    /** 当前型号（去除首尾空格后）是否在可切卡型号列表中 */
    private fun isProductModeInList(productModes: List<String>, deviceMode: String?): Boolean {
        // A null or blank device mode never matches.
        val mode = deviceMode?.trim().orEmpty()
        if (mode.isEmpty()) return false
        return productModes.contains(mode)
    }

    private fun updateIntelligentSwitchAreaVisible() {
        _showSwitch.value = showCardChangeSwitch && iccid1ShowActive && iccid2ShowActive
    }

    private fun loadSwitchStatus() {
        // Without an IMEI the switch values keep their previous state.
        if (deviceImei.isBlank()) return
        viewModelScope.launch {
            try {
                val response = Api.deviceAppGetSwitch(deviceImei)
                if (response.status == 0 && response.data != null) {
                    // Only 1 counts as on, and any other value maps to 0; failures and exceptions
                    // below also force 0.
                    val isOn = response.data.intelligentSwitch == 1
                    _switchStatus.value = if (isOn) 1 else 0
                    _switchChecked1.value = if (isOn) 1 else 0
                } else {
                    val data = response.data
                    LogUtils.w(LOG_TAG, "getSwitch 业务失败: status=${response.status}, msg=${response.msg}, dataNull=${data == null}")
                    _switchStatus.value = 0
                    _switchChecked1.value = 0
                }
            } catch (e: Exception) {
                LogUtils.e(LOG_TAG, "getSwitch 异常", e)
                _switchStatus.value = 0
                _switchChecked1.value = 0
            }
        }
    }

    /**
     * 开关用户操作：先判断实名/卡异常，再决定弹窗链路。
     * - 未实名：实名引导弹窗（1）
     * - 卡异常：提示同步卡片（2）
     * - 其余：进入切卡风控弹窗（3）
     */
    fun prepareIntelligentSwitchOn(): SwitchCardUiAction {
        // The real-name check comes first, so a card with realnameState 0 and cardState 6 yields
        // dialog 1; riskAgreed is reset only on the path to dialog 3.
        if (hasCardNoRealname()) return SwitchCardUiAction.ShowDialog(1)
        if (hasCardIsAbnormal()) return SwitchCardUiAction.ShowDialog(2)
        _riskAgreed.value = false
        return SwitchCardUiAction.ShowDialog(3)
    }

    /**
     * 更新切卡风控开关（设备切卡开关接口）。
     * fromRiskPopup=true：来自切卡风控弹窗，失败时应关闭弹窗并将开关归位。
     * fromRiskPopup=false：来自卡片区开关，失败时本地/归位。
     */
    fun updateSwitchStatus(
        status: Int,
        fromRiskPopup: Boolean = false,
        onLoadingChanged: ((Boolean) -> Unit)? = null,
        onFinished: (() -> Unit)? = null,
        onRevertSwitch: (() -> Unit)? = null
    ) {
        // Success stores the requested status and shows a toast. Failure sets errorMessage and
        // leaves reverting the switch to the handler. onLoadingChanged(false) and onFinished run
        // in every outcome.
        viewModelScope.launch {
            onLoadingChanged?.invoke(true)
            try {
                val response = Api.deviceAppUpdateSwitchStatus(deviceImei, status)
                if (response.status == 0) {
                    _switchStatus.value = status
                    _switchChecked1.value = status
                    _toastMessage.value = if (status == 1) "开启成功" else "关闭成功"
                } else {
                    errorMessage.value = response.msg
                    handleUpdateSwitchStatusFailure(
                        requestedStatus = status,
                        fromRiskPopup = fromRiskPopup,
                        onRevertSwitch = onRevertSwitch
                    )
                }
            } catch (e: Exception) {
                errorMessage.value = "操作失败: ${e.message}"
                handleUpdateSwitchStatusFailure(
                    requestedStatus = status,
                    fromRiskPopup = fromRiskPopup,
                    onRevertSwitch = onRevertSwitch
                )
            } finally {
                onLoadingChanged?.invoke(false)
                onFinished?.invoke()
            }
        }
    }

    /**
     * 处理更新切卡开关接口失败场景：
     * - 风控弹窗场景：直接关闭弹窗并归位开关。
     * - 开关区场景：关闭失败时本地恢复为开启，其余归位。
     */
    private fun handleUpdateSwitchStatusFailure(
        requestedStatus: Int,
        fromRiskPopup: Boolean,
        onRevertSwitch: (() -> Unit)?
    ) {
        // From the risk popup only the callback runs, and the LiveData values are left unchanged.
        if (fromRiskPopup) {
            onRevertSwitch?.invoke()
            return
        }
        // 关闭失败时，开关仍为开启
        if (requestedStatus == 0) {
            _switchStatus.value = 1
            _switchChecked1.value = 1
        } else {
            onRevertSwitch?.invoke()
        }
    }

    /**
     * A suspend function, so it runs in the caller's coroutine and the UI acts on its result.
     */
    suspend fun prepareSwitchCardClick(cardIndex: Int): SwitchCardUiAction {
        val currentLoading = _switchLoadingCardIndex.value ?: 0
        if (currentLoading != 0) {
            return SwitchCardUiAction.Toast("当前正在切卡中...")
        }

        // Recorded before the real-name check, so even a None result replaces the pending index.
        pendingSwitchCardIndex = cardIndex
        val list = _cardList.value.orEmpty()
        val card = list.firstOrNull { it.cardIndex == cardIndex }
        // Only an explicit realnameState of 0 blocks the switch; a card missing from the list
        // passes on to the next checks.
        if (card != null && card.realnameState == 0) {
            return SwitchCardUiAction.None
        }

        // 未开启智能切卡时，切卡不弹确认框，直接切
        if (!showCardChangeSwitch) {
            // Decided by showCardChangeSwitch alone; switchStatus is not consulted.
            return SwitchCardUiAction.DirectSwitch
        }

        // 展示智能切卡时先调接口校验当前卡流量阈值，再按结果弹框或提示
        _switchLoadingCardIndex.value = cardIndex
        return try {
            val response = Api.deviceAppCheckTrafficThreshold(deviceImei, cardIndex)
            val status = response.data
            // Example: data 1 gives dialog 4, data 2 gives dialog 5, and data 0 or null or a
            // non-zero response status gives the failure toast.
            if (response.status == 0 && status != null && status != 0) {
                _riskAgreed.value = false
                // 阈值结果为 1 时弹窗 4，否则弹窗 5
                SwitchCardUiAction.ShowDialog(if (status == 1) 4 else 5)
            } else {
                SwitchCardUiAction.Toast("查询当前卡流量阈值失败")
            }
        } catch (e: Exception) {
            errorMessage.value = "检查失败: ${e.message}"
            SwitchCardUiAction.None
        } finally {
            // Clears the busy marker whatever the outcome, including on exception.
            _switchLoadingCardIndex.value = 0
        }
    }

    fun confirmSwitchCard(onLoadingChanged: ((Boolean) -> Unit)? = null, onFinished: (() -> Unit)? = null) {
        // Both guards return silently, without calling onLoadingChanged or onFinished.
        if (showCardChangeSwitch && _riskAgreed.value != true) return
        val currentLoading = _switchLoadingCardIndex.value ?: 0
        if (currentLoading != 0) return

        // Captured before the request so the loading callbacks stay paired even if
        // showCardChangeSwitch changes while it runs.
        val showPopupLoading = showCardChangeSwitch
        viewModelScope.launch {
            if (showPopupLoading) onLoadingChanged?.invoke(true)
            _switchLoadingCardIndex.value = pendingSwitchCardIndex
            try {
                val response = Api.deviceAppSwitchSim(
                    mapOf("imei" to deviceImei, "switchTargetCard" to pendingSwitchCardIndex)
                )
                if (response.status == 0) {
                    // Set at once so the UI updates; the following loadCardStatus may overwrite it
                    // with the server's value.
                    _activeCard.value = pendingSwitchCardIndex
                    _toastMessage.value = "切卡成功"
                    loadCardStatus()
                } else {
                    errorMessage.value = response.msg
                }
            } catch (e: Exception) {
                errorMessage.value = "切卡失败: ${e.message}"
            } finally {
                _switchLoadingCardIndex.value = 0
                if (showPopupLoading) onLoadingChanged?.invoke(false)
                onFinished?.invoke()
            }
        }
    }

    fun syncCardInfo() {
        loadCardStatus()
    }

    fun clearPopupState() {
        _riskAgreed.value = false
    }

    fun setRiskAgreed(agreed: Boolean) {
        _riskAgreed.value = agreed
    }

    fun clearErrorMessage() {
        errorMessage.value = ""
    }

    fun clearToastMessage() {
        _toastMessage.value = null
    }

    /**
     * 实名引导跳转的卡序号：优先使用 activeCard 对应卡（未实名时），否则取第一张未实名卡；都没有时返回 0。
     */
    fun resolveRealNameGuideCardIndex(): Int {
        val list = _cardList.value.orEmpty()
        val activeCardIndex = _activeCard.value ?: 0
        val activeCard = list.firstOrNull { it.cardIndex == activeCardIndex }
        // The active card is chosen when its index is 1 to 3 and it is missing or its
        // realnameState is anything but 1. Otherwise the first card with realnameState 0 is used,
        // or 0 if there is none. Example: active card 1 is real-named and card 3 has state 0, so
        // the result is 3.
        if (activeCardIndex in 1..3 && (activeCard == null || activeCard.realnameState != 1)) {
            return activeCardIndex
        }
        return list.firstOrNull { it.realnameState == 0 }?.cardIndex ?: 0
    }

    fun getNoRealnameTipText(): String {
        val count = getVisibleCardCount()
        // Any count up to 2, including 0 or 1, gets the two-card wording.
        val cardCountText = if (count > 2) "三张" else "两张"
        return "卡片未实名，请实名认证${cardCountText}卡后进行切卡操作"
    }

    /** 对应「卡片未实名」：列表中有 realnameState=0 的卡 */
    fun hasCardNoRealname(): Boolean = _cardList.value.orEmpty().any { it.realnameState == 0 }

    /** 对应「卡片异常」：列表中有 cardState=6 的卡 */
    fun hasCardIsAbnormal(): Boolean = _cardList.value.orEmpty().any { it.cardState == 6 }



    /** 对应「卡片数据同步中」：无异常卡、激活卡状态不为 5，存在卡1与卡2且其中之一 cardState 为 0（不要求第三张） */
    fun shouldShowSyncStateTip(): Boolean {
        // An abnormal card or an active card in state 5 suppresses the tip before the card 1 and 2
        // check.
        if (hasCardIsAbnormal()) return false
        if (getCardState() == 5) return false
        val list = _cardList.value.orEmpty()
        val card1 = list.firstOrNull { it.cardIndex == 1 } ?: return false
        val card2 = list.firstOrNull { it.cardIndex == 2 } ?: return false
        return card1.cardState == 0 || card2.cardState == 0
    }

    /** 当前激活卡的 cardState；找不到激活卡时返回 0 */
    fun getCardState(): Int {
        // An activeCard of 0, or one with no matching card, gives 0.
        val activeCardIndex = _activeCard.value ?: 0
        val list = _cardList.value.orEmpty()
        val activeCard = list.firstOrNull { it.cardIndex == activeCardIndex }
        return activeCard?.cardState ?: 0
    }

    /**
     * Counts only cards whose show value was non-empty.
     */
    fun getVisibleCardCount(): Int = _cardList.value?.size ?: 0

    fun isSwitchButtonDisabled(currentCardIndex: Int): Boolean {
        val list = _cardList.value.orEmpty()
        val running = _onlineState.value == true
        val activeCardIndex = _activeCard.value ?: 0
        // 激活卡 cardState=4 且在线 且 点击卡已实名 且 有其他已实名卡 且 有其他可用卡(cardState=4或5) 才允许切卡
        if (_cardInfoLoading.value == true) return true
        if ((_switchLoadingCardIndex.value ?: 0) != 0) return true

        // The other cards can include the active one, so it can satisfy both the real-name and
        // availability conditions. A missing card state counts as 0.
        val otherCards = list.map { it.cardIndex }.filter { it != currentCardIndex }
        // 使用激活卡的状态
        val activeCard = list.firstOrNull { it.cardIndex == activeCardIndex }
        val isClickCardRealNamed = (list.firstOrNull { it.cardIndex == currentCardIndex }?.realnameState == 1)
        val hasOtherCardRealNamed = otherCards.any { i -> list.firstOrNull { it.cardIndex == i }?.realnameState == 1 }
        val hasOtherAvailableCard = otherCards.any { i ->
            val st = list.firstOrNull { it.cardIndex == i }?.cardState ?: 0
            st == 4 || st == 5
        }
        // Example: card 1 is active with state 4, the device is online, and clicked card 2 has
        // realnameState 1. If card 1 has realnameState 1, every condition holds and the button is
        // enabled.
        val disabled = (activeCard?.cardState != 4 || !running) ||
                !isClickCardRealNamed || !hasOtherCardRealNamed || !hasOtherAvailableCard
        return disabled
    }

    /** 同步按钮始终展示 */
    fun showSyncButton(): Boolean {
        return true
    }
}
