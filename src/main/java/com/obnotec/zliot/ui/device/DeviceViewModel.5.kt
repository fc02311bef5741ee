package com.obnotec.zliot.ui.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import kotlinx.coroutines.launch

class DeviceViewModel : BaseViewModel() {

    private val _hasDevice = MutableLiveData<Boolean>()

    val visitorMode: LiveData<Boolean> = TokenManager.visitorMode

    private val _messageCount = MutableLiveData<Int>()

    private val _deviceInfo = MutableLiveData<DeviceHomeInfo?>()

    private val _deviceList = MutableLiveData<List<DeviceHomeInfo>>()

    private val _secondAuthTipType = MutableLiveData<Int?>()

    /** 二次认证弹窗是否已触发显示 */
    private var isSecondAuthDialogShowing = false

    /** 首頁二次認證（tipType 2/3/4）關閉後續拉彈窗列表 */
    private var pendingHomePopupAfterSecondAuth = false

    /** 本次設備首頁數據加載來源 */
    private var devicePageLoadTrigger: String? = null
    fun fetchMessageNum() {
        viewModelScope.launch {
            val response =
                try {
                    Api.userMessageNums(emptyMap())
                } catch (_: Exception) {
                    return@launch
                }

            try {
                response.let {
                    // A non-zero status or null data also leaves the count unchanged.
                    if (it.status == 0 && it.data != null) {
                        val data = it.data
                        // The badge shows the sum of all four kinds, e.g. 2 system + 1 personal +
                        // 0 promotion + 3 service = 6.
                        _messageCount.value =
                            data.sysmsg + data.personmsg + data.promotionmsg + (data.serviceNoticemsg)
                    }
                }
            } catch (_: Exception) {

            }
        }
    }

    /**
     * Returns true only when the pending bind iccid or imei is found in the device list and that
     * entry is the device currently applied.
     */
    private fun shouldClearAddDeviceBindAfterApply(): Boolean {
        val bindIccid = DeviceInfoManager.addDeviceBindIccid?.takeIf { it.isNotBlank() }
        val bindImei = DeviceInfoManager.addDeviceBindImei?.takeIf { it.isNotBlank() }
        if (bindIccid == null && bindImei == null) return false
        val deviceList = _deviceList.value ?: return false
        val applied = _deviceInfo.value ?: return false
        // iccid 优先；找不到时用 imei 兜底查找同一台设备
        val bindIndex = when {
            bindIccid != null -> {
                val idxByIccid = indexOfDeviceInHomeListByBindIccid(deviceList, bindIccid)
                if (idxByIccid >= 0) idxByIccid
                else bindImei?.let { indexOfDeviceInHomeListByBindImei(deviceList, it) } ?: -1
            }
            else -> indexOfDeviceInHomeListByBindImei(deviceList, bindImei!!)
        }
        if (bindIndex < 0) {
            logDeviceHomeWarn(
                "SKIP clear bindTarget: bindIccid=${DeviceHomeDebugLog.iccidTail(bindIccid)} " +
                    "bindImei=${DeviceHomeDebugLog.imeiTail(bindImei)} not in list",
            )
            return false
        }
        val bindTarget = deviceList[bindIndex]
        val sameDevice = bindTarget.id == applied.id ||
            (
                !bindTarget.imei.isNullOrBlank() &&
                    bindTarget.imei == applied.imei
                )
        if (!sameDevice) {
            logDeviceHomeWarn(
                "SKIP clear bindTarget: appliedId=${applied.id} bindTargetId=${bindTarget.id} " +
                    "appliedImei=${DeviceHomeDebugLog.imeiTail(applied.imei)} " +
                    "bindTargetImei=${DeviceHomeDebugLog.imeiTail(bindTarget.imei)}",
            )
            return false
        }
        return true
    }

    /** 对齐 UniApp showBindDeviceTips：getReAuthTipInfo → couponPacket → home/popup/show */
    private suspend fun requestHomePopupLikeUniShowBindDeviceTips() {
        val bindIccid = DeviceInfoManager.addDeviceBindIccid
        val bindImei = DeviceInfoManager.addDeviceBindImei
        // The add-device bind target is cleared only when a device exists, an iccid or imei is
        // pending and the applied device matches it. Otherwise it stays set for a later load. This
        // runs before the visitor and device guards below, so it happens even when the popup chain
        // aborts.
        if (_hasDevice.value == true &&
            (!bindIccid.isNullOrBlank() || !bindImei.isNullOrBlank()) &&
            shouldClearAddDeviceBindAfterApply()
        ) {
            logDeviceHomeTrace(
                "executeLoadDeviceHome CLEAR_BIND_TARGET " +
                    "trigger=$devicePageLoadTrigger " +
                    "bindIccid=${DeviceHomeDebugLog.iccidTail(bindIccid)} " +
                    "bindImei=${DeviceHomeDebugLog.imeiTail(bindImei)} " +
                    "appliedId=${_deviceInfo.value?.id} " +
                    "appliedImei=${DeviceHomeDebugLog.imeiTail(_deviceInfo.value?.imei)} " +
                    "mgrImei=${DeviceHomeDebugLog.imeiTail(DeviceInfoManager.deviceImei)}",
            )
            DeviceInfoManager.clearAddDeviceBindIccid()
        }
        val triggerHint = devicePageLoadTrigger
        logFestivalPopup(
            "CHAIN start trigger=$triggerHint apis=[getReAuthTipInfo → couponPacket → home/popup/show → CAMPAIGN?] " +
                "imei=${DeviceHomeDebugLog.imeiTail(_deviceInfo.value?.imei)} " +
                "iccid=${DeviceHomeDebugLog.iccidTail(_deviceInfo.value?.iccid)} " +
                "storePlatform=${_deviceInfo.value?.storePlatform}",
        )
        if (visitorMode.value == true) {
            logFestivalPopup("CHAIN abort skip=visitorMode trigger=$triggerHint")
            return
        }
        if (_hasDevice.value != true) {
            logFestivalPopup("CHAIN abort skip=noDevice hasDevice=${_hasDevice.value} trigger=$triggerHint")
            return
        }
        val list = _deviceList.value
        if (list.isNullOrEmpty()) {
            logFestivalPopup("CHAIN abort skip=deviceListEmpty trigger=$triggerHint")
            return
        }
        val imei = _deviceInfo.value?.imei
        if (imei.isNullOrBlank()) {
            logFestivalPopup("CHAIN abort skip=imeiBlank trigger=$triggerHint")
            return
        }
        val reAuthStartMs = System.currentTimeMillis()
        val needShowReAuth = loadReAuthTipInfo(imei)
        if (needShowReAuth) {
            // Set before returning, so the coupon and popup steps can resume once the second-auth
            // dialog closes instead of being dropped.
            pendingHomePopupAfterSecondAuth = true
            logFestivalPopup(
                "CHAIN defer secondAuth tipType=${_secondAuthTipType.value} " +
                    "imei=${DeviceHomeDebugLog.imeiTail(imei)} costMs=${System.currentTimeMillis() - reAuthStartMs} " +
                    "→ 关闭二次认证后再走 couponPacket/show",
            )
            return
        }
        logFestivalPopup(
            "CHAIN gate ok → loadHomePopupConfig trigger=$triggerHint " +
                "imei=${DeviceHomeDebugLog.imeiTail(imei)} reAuthCostMs=${System.currentTimeMillis() - reAuthStartMs}",
        )
        loadHomePopupConfig()
    }

    /** 请求 icc/app/telcomOperators/getReAuthTipInfo，返回 true 为需弹二次认证 */
    suspend fun loadReAuthTipInfo(deviceImei: String?): Boolean {
        if (deviceImei.isNullOrBlank()) return false
        return try {
            logFestivalPopup("API0 REQ icc/app/telcomOperators/getReAuthTipInfo deviceImei=${DeviceHomeDebugLog.imeiTail(deviceImei)}")
            val response = Api.getReAuthTipInfo(deviceImei)
            val tipType = response.data?.tipType
            // Only tipType 2, 3 or 4 opens the dialog. A null tipType, from missing data, or any
            // other value yields false.
            val showReAuthDialog = tipType in setOf(2, 3, 4)
            logFestivalPopup(
                "API0 RESP icc/app/telcomOperators/getReAuthTipInfo status=${response.status} tipType=$tipType " +
                    "willShowDialog=$showReAuthDialog msg=${response.msg}",
            )
            if (showReAuthDialog) {
                isSecondAuthDialogShowing = true
                _secondAuthTipType.value = tipType
                true
            } else {
                false
            }
        } catch (e: Exception) {
            logFestivalPopup("API0 ERR icc/app/telcomOperators/getReAuthTipInfo ${e.message}")
            LogUtils.e("DeviceViewModel", "loadReAuthTipInfo error: ${e.message}")
            false
        }
    }

    fun clearSecondAuthTipType() {
        _secondAuthTipType.value = null
    }

}
