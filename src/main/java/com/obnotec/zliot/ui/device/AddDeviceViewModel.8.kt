package com.obnotec.zliot.ui.device

import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.repository.AppRepository
import com.obnotec.zliot.ui.device.certify.CertifyYcCardHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 添加设备ViewModel
 */
class AddDeviceViewModel : BaseViewModel() {

    // 当前步骤
    private val _currentStep = MutableLiveData<Int>()
    
    // 加载状态
    private val _isLoading = MutableLiveData<Boolean>()

    /** 实名刷新按钮局部加载 */
    private val _refreshRealnameIconLoading = MutableLiveData<Boolean>()

    private val _showGuideNextCard = MutableLiveData<Boolean>()

    private val _dismissSyncCardLoading = MutableLiveData<Boolean>()

    /** 设备基础信息 */
    private var deviceData: DeviceHomeApiResponse? = null

    private var deviceImei: String? = null

    private var mockApiFlowEnabled: Boolean = false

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
        val useRefreshIconLoading = !fromOnShow
        if (mockApiFlowEnabled) {
            // This path needs at least an IMEI or device data, otherwise nothing starts.
            if (deviceImei == null && deviceData == null) return
            launchRequest {
                _isLoading.value = true
                if (useRefreshIconLoading) {
                    _refreshRealnameIconLoading.value = true
                }
                try {
                    delay(200)
                    // The sync loading is dismissed before applying results, on success and on
                    // failure alike.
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
                    // Runs on success, failure or cancellation, so neither loading flag stays
                    // stuck on.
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
            // The YC check uses the snapshot, but onRefresh re-reads deviceData so it applies the
            // state current at callback time.
            refreshYcDeviceStatus(
                showRefreshIconLoading = useRefreshIconLoading,
                onRefresh = {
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
        // Without an IMEI this returns before any loading flag is set.
        val imei = deviceImeiForCardStatusQuery() ?: return
        launchRequest {
            _isLoading.value = true
            if (useRefreshIconLoading) {
                _refreshRealnameIconLoading.value = true
            }
            try {
                val nd = withContext(Dispatchers.IO) {
                    AppRepository().certifyPageRefresh(imei)
                }
                _dismissSyncCardLoading.value = true
                // Only status 0 with non-null data updates state. Any other status still dismisses
                // the sync loading but sets no error message.
                if (nd.status == 0) {
                    nd.data?.let { data ->
                        applyRefreshCardStatusAfterSuccess(data, fromOnShow, fromAfterClick)
                        syncCurrentDeviceInfoAfterCardStatusRefresh(data)
                    }
                }
            } catch (e: Exception) {
                _dismissSyncCardLoading.value = true
                // Falls back to a fixed text when the exception has no message.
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
        // When deviceData is null the safe call skips copy and its arguments, so deviceData stays
        // null. A missing or non-numeric map entry keeps that card's current state.
        deviceData = deviceData?.copy(
            iccid1RealnameState = (dataMap["iccid1RealnameState"] as? Number)?.toInt() ?: deviceData!!.iccid1RealnameState,
            iccid2RealnameState = (dataMap["iccid2RealnameState"] as? Number)?.toInt() ?: deviceData!!.iccid2RealnameState,
            iccid3RealnameState = (dataMap["iccid3RealnameState"] as? Number)?.toInt() ?: deviceData!!.iccid3RealnameState,
        )
        notifyDeviceDataChanged()
    }

    /** 数据 Map 中当前激活卡或任一已显示的卡是否实名通过 */
    private fun hasCardRealNameFromMap(dataMap: Map<String, Any>): Boolean {
        // A missing or non-numeric activeCard counts as card 1. Values outside 1..3 skip straight
        // to the loop below.
        val activeCard = (dataMap["activeCard"] as? Number)?.toInt() ?: 1
        when (activeCard) {
            1 -> if ((dataMap["iccid1RealnameState"] as? Number)?.toInt() == 1) return true
            2 -> if ((dataMap["iccid2RealnameState"] as? Number)?.toInt() == 1) return true
            3 -> if ((dataMap["iccid3RealnameState"] as? Number)?.toInt() == 1) return true
        }
        for (i in listOf(1, 2, 3)) {
            val showKey = "iccid${i}Show"
            val show = dataMap[showKey] as? String
            // A card with a missing or empty show text is not counted, even if its state is 1.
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
        _showGuideNextCard.value = false
        _currentStep.value = 3
    }
}
