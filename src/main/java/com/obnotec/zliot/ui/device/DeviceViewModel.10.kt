package com.obnotec.zliot.ui.device

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppInfoManager
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.MarketingGiftTipItem
import com.obnotec.zliot.data.model.SplashAdvertModel
import com.obnotec.zliot.data.network.Api
import com.google.gson.JsonParser

/**
 * 设备模块 ViewModel
 */
class DeviceViewModel : BaseViewModel() {

    companion object

    private data class PageAdvertBundle(
        val banners: List<SplashAdvertModel>,
        val giftTips: List<MarketingGiftTipItem>
    )

    private val _hasDevice = MutableLiveData<Boolean>()

    private val _deviceName = MutableLiveData<String>()

    private val _deviceSku = MutableLiveData<String>()

    private val _showDeviceSwitch = MutableLiveData<Boolean>()

    private val _deviceInfo = MutableLiveData<DeviceHomeInfo?>()

    /** 游客模式 */
    private val visitorMode: LiveData<Boolean> = TokenManager.visitorMode

    private val _deviceList = MutableLiveData<List<DeviceHomeInfo>>()

    private val _currentDeviceIndex = MutableLiveData<Int>()

    /** 有本地设备列表缓存且尚无设备时，用当前设备填充首页 */
    private fun hydrateDeviceHomeFromPersistedCache() {
        if (TokenManager.isVisitorMode()) return
        if (_hasDevice.value == true) return
        val cachedSize = readCachedAppDeviceListSize()
        if (cachedSize <= 0) return
        val d = DeviceInfoManager.getCurrentDevice() ?: return
        // A device with neither imei nor iccid is not shown.
        if (d.imei.isNullOrBlank() && d.iccid.isNullOrBlank()) return
        val info = d.toDeviceHomeInfo()
        // Uses setValue, so this must run on the main thread.
        _hasDevice.value = true
        _deviceList.value = listOf(info)
        _currentDeviceIndex.value = 0
        _deviceInfo.value = info
        _deviceName.value = info.deviceName
        _deviceSku.value = info.specification
        // The list holds only the current device, while the switch reflects how many devices the
        // cache has, e.g. 3 cached gives one entry with the switch shown.
        _showDeviceSwitch.value = cachedSize > 1
    }

    private fun readCachedAppDeviceListSize(): Int {
        val jsonStr = AppStorageManager.getDeviceList()?.trim().orEmpty()
        if (jsonStr.isEmpty() || jsonStr == "[]") {
            return 0
        }
        return try {
            // Malformed JSON or a non-array root throws and counts as 0.
            JsonParser().parse(jsonStr).asJsonArray.size()
        } catch (_: Exception) {
            0
        }
    }

    /**
     * 首页接口失败时，用本地设备列表缓存 / 当前设备恢复界面。
     *
     * 与 [hydrateDeviceHomeFromPersistedCache] 区别：已有 hasDevice 且列表与 deviceInfo 均非空时跳过。
     */
    internal fun restoreDeviceHomeFromCacheOnRequestFailure() {
        if (visitorMode.value == true) return
        if (_hasDevice.value == true && !_deviceList.value.isNullOrEmpty() && _deviceInfo.value != null) {
            return
        }
        val cachedSize = readCachedAppDeviceListSize()
        // Unlike the startup path, an empty cache does not stop the restore; with cachedSize 0 the
        // device is still shown, just without the switch.
        val d = DeviceInfoManager.currentDeviceOrPersisted() ?: return
        if (d.imei.isNullOrBlank() && d.iccid.isNullOrBlank()) return
        val info = d.toDeviceHomeInfo()
        // postValue lets this run off the main thread, but the values land later, so reading
        // .value right after still returns the old ones.
        _hasDevice.postValue(true)
        _deviceList.postValue(listOf(info))
        _currentDeviceIndex.postValue(0)
        _deviceInfo.postValue(info)
        _deviceName.postValue(info.deviceName)
        _deviceSku.postValue(info.specification)
        _showDeviceSwitch.postValue(cachedSize > 1)
    }

    /**
     * 按接口返回的实名状态更新当前 deviceInfo；请求期间设备已切换则丢弃结果。
     */
    suspend fun syncRealNameState() {
        val current = _deviceInfo.value ?: return
        if (current.realnameStateAll) return
        val imei = current.imei ?: return
        // Only imei is sent, but iccid must also be present.
        val iccid = current.iccid ?: return
        try {
            val response = Api.getCardStatusByDevice(imei)
            if (response.status == 0 && response.data != null) {
                val cardData: DeviceHomeApiResponse = response.data!!
                val oldList = mutableListOf<Int>()
                if (!current.iccid1Show.isNullOrEmpty()) oldList.add(1)
                if (!current.iccid2Show.isNullOrEmpty()) oldList.add(2)
                if (!current.iccid3Show.isNullOrEmpty()) oldList.add(3)
                // Only cards that have a display value take the server state; hidden cards keep
                // their previous state.
                val iccid1State = if (!current.iccid1Show.isNullOrEmpty()) cardData.iccid1RealnameState else current.iccid1RealnameState
                val iccid2State = if (!current.iccid2Show.isNullOrEmpty()) cardData.iccid2RealnameState else current.iccid2RealnameState
                val iccid3State = if (!current.iccid3Show.isNullOrEmpty()) cardData.iccid3RealnameState else current.iccid3RealnameState
                fun cardOk(c: Int) = when (c) {
                    1 -> iccid1State == 1
                    2 -> iccid2State == 1
                    3 -> iccid3State == 1
                    else -> false
                }
                // 当前卡已实名，或任一已展示的卡已实名
                val activeOk = cardOk(current.activeCard) || oldList.any { cardOk(it) }
                // With no shown card this is false, not vacuously true.
                val allOk = oldList.isNotEmpty() && oldList.all {
                    when (it) {
                        1 -> iccid1State == 1
                        2 -> iccid2State == 1
                        3 -> iccid3State == 1
                        else -> false
                    }
                }
                val updated = current.copy(
                    iccid1RealnameState = iccid1State,
                    iccid2RealnameState = iccid2State,
                    iccid3RealnameState = iccid3State,
                    activeCardRealnameOk = activeOk,
                    allCardsRealnameOk = allOk
                )
                // The request suspends, so the user may switch devices meanwhile. The result is
                // applied only if the id captured before the call still matches; otherwise it is
                // logged and dropped.
                if (_deviceInfo.value?.id == current.id) {
                    _deviceInfo.value = updated
                } else {
                    DeviceHomeDebugLog.vmWarn(
                        "syncRealNameState DROP stale captureId=${current.id} currentId=${_deviceInfo.value?.id} name=${_deviceInfo.value?.deviceName}"
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 更新用户信息通知状态 */
    fun updateUserInfoNoticeStatus(context: Context) {
        launchRequest {
            val response = Api.updateUserInfoNoticeStatus()
            if (response.status == 0) {
                val pms = response.getPermissions()
                // Applied in memory first, then persisted.
                AppInfoManager.update(context, pms)
                AppInfoManager.save(context, pms)
            }
        }
    }
}
