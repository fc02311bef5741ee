package com.obnotec.zliot.ui.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.DeviceUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DeviceViewModel : BaseViewModel() {
    private val _deviceList = MutableLiveData<List<DeviceHomeInfo>>()
    private val _currentDeviceIndex = MutableLiveData<Int>()

    /** 当前显示的设备信息 */
    private val _deviceInfo = MutableLiveData<DeviceHomeInfo?>()

    private val _deviceName = MutableLiveData<String>()
    val deviceName: LiveData<String> = _deviceName

    /** 最后一次设备首页数据加载任务 */
    private var devicePageLoadJob: Job? = null

    /** 设备首页数据加载版本号 */
    private var devicePageLoadSeq: Int = 0

    private var switchDeviceSeq = 0
    private var lastSwitchDeviceIdForLog: String? = null


    // 盒子信息
    private val _deviceSku = MutableLiveData<String?>()


    /** WiFi 连接失败问题菜单显示 */
    private val _showWifiTooltip = MutableLiveData(false)
    private suspend fun checkWifiTooltip() {
        val deviceInfo = _deviceInfo.value ?: return
        // Offline devices skip the request, so the tooltip keeps its current value.
        if (!deviceInfo.onlineState) {
            return
        }
        try {
            val response: BaseResponse<Boolean?> =
                Api.getConnectionFailTip(mapOf("imei" to deviceInfo.imei.orEmpty()))
            // A non-zero status leaves the tooltip unchanged; a null data field counts as false.
            if (response.status == 0) {
                _showWifiTooltip.value = response.data ?: false
            }
        } catch (e: Exception) {
            // Network errors are swallowed and the tooltip keeps its previous value.
            e.printStackTrace()
        }
    }

    /** 最近一次设备首页的原始设备列表，切换设备时按 index 取用。 */
    private var lastDevicePageRecords: List<DeviceHomeApiResponse> = emptyList()

    /**
     * 将设备首页原始 records 交给 [AppStorageManager] 持久化。
     */
    private fun persistAppDeviceListForMyCenter(records: List<DeviceHomeApiResponse>) {
        AppStorageManager.persistAppDeviceListFromApiRecords(records)
    }

    /**
     * 用 [DeviceHomeApiResponse] 原始字段填充 [DeviceHomeInfo]。
     */
    private fun mapApiToHomeInfo(item: DeviceHomeApiResponse): DeviceHomeInfo {
        val usedGb = DeviceUtils.formatRemainFlowGb(item.iccidRemainingtraffic)
        val ratio = DeviceUtils.calculateRemainRatioPercent(item.iccidRemainingtraffic, item.iccidAlltraffic)
        val hasRealName = hasCardRealName(item)
        val allRealName = isAllRealNameFn(item)
        val activeCard = item.activeCard

        // An activeCard outside 1..3, including null, falls back to card 1, both here and for the
        // real-name state below.
        val iccidShowForCurrent = when (activeCard) {
            1 -> item.iccid1Show
            2 -> item.iccid2Show
            3 -> item.iccid3Show
            else -> item.iccid1Show
        }
        val currentCardRealNameState = when (activeCard) {
            1 -> item.iccid1CardState
            2 -> item.iccid2CardState
            3 -> item.iccid3CardState
            else -> item.iccid1CardState
        }
        DeviceHomeDebugLog.realname(
            "mapApi imei=${DeviceHomeDebugLog.imeiTail(item.deviceImei)} mutilIccid=${item.mutilIccid} " +
                "activeCard=${item.activeCard} show1=${DeviceHomeDebugLog.iccidTail(item.iccid1Show)} " +
                "show2=${DeviceHomeDebugLog.iccidTail(item.iccid2Show)} show3=${DeviceHomeDebugLog.iccidTail(item.iccid3Show)} " +
                "rn1=${item.iccid1RealnameState} rn2=${item.iccid2RealnameState} rn3=${item.iccid3RealnameState} " +
                "realnameState=$hasRealName realnameStateAll=$allRealName"
        )
        DeviceHomeDebugLog.battery(
            "mapApi imei=${DeviceHomeDebugLog.imeiTail(item.deviceImei)} productType=${item.productType} " +
                "supportElectric=${item.supportElectric} (${DeviceHomeDebugLog.batteryModeLabel(item.supportElectric)}) " +
                "capacity=${item.capacity} isCharging=${item.isCharging}"
        )

        // Null id and deviceName become empty strings; hasNewVersion is true for any non-empty
        // newVersion.
        return DeviceHomeInfo(
            id = item.id.orEmpty(),
            deviceName = item.deviceName.orEmpty(),
            specification = item.specification,
            productMode = item.productMode,
            productType = item.productType,
            supportElectric = item.supportElectric,
            capacity = item.capacity,
            isCharging = item.isCharging,
            onlineState = item.onlineState,
            signalStrength = item.signalStrength,
            supportTemperature = item.supportTemperature,
            temperature = item.temperature,
            connectedDeviceNumber = item.connectedDeviceNumber,
            currenttime = item.currenttime,
            confIsp = item.confIsp,
            iccid = iccidShowForCurrent,
            imei = item.deviceImei,
            activeCard = item.activeCard,
            mutilIccid = item.mutilIccid,
            iccid1Show = item.iccid1Show,
            iccid2Show = item.iccid2Show,
            iccid3Show = item.iccid3Show,
            iccid1RealnameState = item.iccid1RealnameState,
            iccid2RealnameState = item.iccid2RealnameState,
            iccid3RealnameState = item.iccid3RealnameState,
            iccidRemainingtraffic = item.iccidRemainingtraffic,
            iccidAlltraffic = item.iccidAlltraffic,
            usedGb = usedGb,
            trafficUsedRatio = ratio,
            realnameState = hasRealName,
            realnameStateAll = allRealName,
            canIntelligentCuttingCard = item.canIntelligentCuttingCard,
            realNameCouponTip = item.realNameCouponTip,
            storePlatform = item.storePlatform,
            currentCardRealNameState = currentCardRealNameState,
            version = item.version,
            newVersion = item.newVersion,
            hasNewVersion = !item.newVersion.isNullOrEmpty(),
            giftCoupon = item.giftCoupon,
            categoryId = item.categoryId,
            fileUrl = item.fileUrl,
            fileUrlV2 = item.fileUrlV2,
            description = item.description,
            showSetmealSpeed = item.showSetmealSpeed,
            currentNetworkMode = item.currentNetworkMode,
            remark5Ghz = item.remark5Ghz,
            deviceFlowId5Ghz = item.deviceFlowId5Ghz
        )
    }

    fun switchDevice(index: Int) {
        val list = _deviceList.value ?: return
        // An empty or unset list, or an out-of-range index, leaves the current device untouched.
        if (index < 0 || index >= list.size) return

        // The sequence number only tags log lines so overlapping switches can be told apart;
        // nothing checks it later.
        val seq = ++switchDeviceSeq
        val fromIndex = _currentDeviceIndex.value
        val fromInfo = _deviceInfo.value
        _currentDeviceIndex.value = index
        val target = list[index]
        lastSwitchDeviceIdForLog = target.id
        logDeviceHomeTrace(
            "switchDevice seq=$seq index=$index from[index=$fromIndex id=${fromInfo?.id} name=${fromInfo?.deviceName}] " +
                "to[id=${target.id} name=${target.deviceName} url=${bgUrlTailForLog(target.fileUrlV2)}] " +
                "loadInFlight=${devicePageLoadJob?.isActive == true} lastLoadSeq=$devicePageLoadSeq"
        )
        _deviceInfo.value = target
        _deviceName.value = target.deviceName
        _deviceSku.value = target.specification
        // 同步 SP 中的 imei/iccid 及当前设备信息，避免仍指向上一台设备
        MyApp.instance?.let { app ->
            SharedPreferencesUtils.setDeviceImei(app, target.imei)
            SharedPreferencesUtils.setDeviceIccid(app, target.iccid)
            // Relies on lastDevicePageRecords sharing the order of _deviceList; if it is shorter,
            // the stored current-device info is left unchanged.
            lastDevicePageRecords.getOrNull(index)?.let { rec ->
                val localCurrentInfo = toCurrentDeviceInfo(rec)
                // total is carried over from whatever device was current before the switch, since
                // the record alone does not supply it.
                val merged = localCurrentInfo.copy(total = DeviceInfoManager.getCurrentDevice()?.total)
                DeviceInfoManager.setCurrentDeviceInfo(merged)
            }
        }
        // Hidden before reloading so the previous device's tooltip is not shown for the new one.
        _showWifiTooltip.value = false
        // Launched in viewModelScope, so the reload is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            loadDeviceHomeInfo("switch_device")
            loadBannerList()
            checkBenefitsTips()
            checkMenuBubbleTips()
            // Combo recommendations are fetched only when every card on the target device is
            // real-name verified.
            if (target.realnameStateAll) {
                getRecommendCombo()
            }
        }
    }

    /**
     * 将当前设备的 confIsp 更新为 [newIsp]。
     * 同步更新 _deviceInfo、_deviceList、lastDevicePageRecords 和 DeviceInfoManager 当前设备信息。
     */
    fun updateNetworkIsp(newIsp: Int) {
        // With no current device nothing is updated, not even the list or DeviceInfoManager.
        _deviceInfo.value?.let { device ->
            val idx = _currentDeviceIndex.value ?: 0
            // If the index was never set, 0 is used.
            val updatedDevice = device.copy(confIsp = newIsp)
            _deviceInfo.value = updatedDevice

            _deviceList.value?.let { list ->
                if (idx in list.indices) {
                    // A new list is assigned instead of mutating the old one, so observers receive
                    // a new instance.
                    val newList = list.toMutableList().apply { set(idx, updatedDevice) }
                    _deviceList.value = newList
                }
            }

            // Each copy is checked separately, because the list and the raw records can differ in
            // length. An index outside one of them skips only that copy.
            if (idx in lastDevicePageRecords.indices) {
                lastDevicePageRecords = lastDevicePageRecords.toMutableList().also {
                    it[idx] = it[idx].copy(confIsp = newIsp)
                }
            }

            // Only the confIsp field changes; the other fields of the stored current device stay
            // as they were.
            DeviceInfoManager.getCurrentDevice()?.let { curDev ->
                DeviceInfoManager.setCurrentDeviceInfo(curDev.copy(confIsp = newIsp))
            }
        }
    }

    companion object
}
