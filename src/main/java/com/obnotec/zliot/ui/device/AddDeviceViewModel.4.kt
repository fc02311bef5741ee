package com.obnotec.zliot.ui.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.carrierForCardIndex
import com.obnotec.zliot.data.model.withYuanchuanBindOverlay
import com.obnotec.zliot.ui.device.certify.CertifyWarmTipsUi
import com.obnotec.zliot.ui.device.certify.CertifyYcCardHelper
import com.obnotec.zliot.ui.device.certify.RealNameEntryHelper
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 新增设备流程的 ViewModel：处理添加设备的结果，写入设备状态、选中设备、同步在用卡并执行成功后的流程。
 */
class AddDeviceViewModel : BaseViewModel() {

    /** 添加设备成功后的设备数据 */
    internal lateinit var deviceData: DeviceHomeApiResponse

    private var deviceImei: String? = null

    private val _addDeviceSuccess = MutableLiveData<Boolean>()

    private val _finishAfterDirectedCardAdd = MutableLiveData<Boolean>()

    private val _iccid = MutableLiveData<String>()
    val iccid: LiveData<String> = _iccid

    internal val _realnameState = MutableLiveData<Boolean>()

    private val _videoUrl = MutableLiveData<String>()

    private val _carrierType = MutableLiveData<Int>()

    internal var activeCardIndex: Int = 0

    /** 模拟绑定成功的响应 */
    private fun buildMockSuccessfulAddDeviceResponse(imei: String): DeviceHomeApiResponse =
        DeviceHomeApiResponse(
            activeCard = 1,
            imei = imei,
            deviceImei = imei,
            deviceName = "模拟添加设备",
            iccid = "89860111223344556677",
            iccid1 = "89860111223344556677",
            category = 1,
            delFlag = 0,
            bindVoice = 3,
            iccidType = 1
        )

    /**
     * 将新增设备接口返回写入 [deviceData]、在场卡套餐展示、及 [_realnameState] 等派生字段。
     */
    private fun bindDeviceStateFromAddResponse(data: DeviceHomeApiResponse): AddDeviceBindResult {
        // A null activeCard, or one outside 1..3 (such as 0 or 4), becomes 1, so the slot always
        // matches one of the iccid1/iccid2/iccid3 branches below.
        activeCardIndex = (data.activeCard ?: 1).takeIf { it in 1..3 } ?: 1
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
        // This runs after activeCardIndex and deviceData are set, because it reads both to pick
        // the shown card number and carrier.
        syncActiveCardPresentation(deviceData)
        val iccidType = resolveIccidType(deviceData)
        _realnameState.value = hasCardRealName(deviceData)
        notifyDeviceDataChanged()
        // If both imei fields are blank or null, the previously held deviceImei is kept.
        deviceImei = deviceData.imei?.takeIf { it.isNotBlank() }
            ?: deviceData.deviceImei?.takeIf { it.isNotBlank() }
            ?: deviceImei
        // Yc devices use the top-level iccid, and a blank one becomes null. Other devices take the
        // slot's iccidN as it is, with no blank check.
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
        // Any exception is only logged. If it is thrown after setCurrentDeviceInfo, the manager is
        // updated but SharedPreferences may not be.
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
            DeviceInfoManager.rememberAddDeviceBind(
                addedIccid,
                info.imei?.takeIf { it.isNotBlank() }
                    ?: data.deviceImei
                    ?: data.imei,
            )
            // With no app instance, the SharedPreferences writes are skipped, while
            // DeviceInfoManager is still updated.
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
        val iccidToStore = if (CertifyYcCardHelper.isYcDevice(data)) {
            CertifyYcCardHelper.resolveYcDisplayIccid(data).takeIf { it.isNotBlank() }
        } else {
            when (activeCardIndex) {
                // A blank or null display value falls back to the raw iccid of that slot.
                1 -> data.iccid1Show?.ifBlank { null } ?: data.iccid1
                2 -> data.iccid2Show?.ifBlank { null } ?: data.iccid2
                3 -> data.iccid3Show?.ifBlank { null } ?: data.iccid3
                else -> data.iccid1Show?.ifBlank { null } ?: data.iccid1
            }
        }
        // A null card number is published as "", so observers always receive a string.
        _iccid.value = iccidToStore ?: ""
        _carrierType.value = data.carrierForCardIndex(activeCardIndex)
    }

    /**
     * 模拟设备：写入绑定状态后按卡类型进入后续流程，不请求接口。
     */
    private suspend fun applyMockDeviceAppAddLenient(data: DeviceHomeApiResponse) {
        // The mock path only updates local state. It skips SIM sync, list refresh, the system
        // message and tracking.
        val result = bindDeviceStateFromAddResponse(data)
        // 清空旧的视频地址
        _videoUrl.value = ""

        // Any iccidType other than 1, including null, ends the flow through the directed-card flag
        // instead of the success flag.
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
        val defaultDeviceLabel = "设备"
        val result = bindDeviceStateFromAddResponse(data)
        // Only null falls through here. A blank deviceImei is used as is, unlike the
        // blank-skipping order used for deviceData.imei.
        val bindImei =
            data.deviceImei
                ?: data.imei
                ?: deviceImei
        // This is recorded before branching. selectBoundDeviceFromAddResponse records it again,
        // preferring the non-blank imei from toCurrentDeviceInfo.
        DeviceInfoManager.rememberAddDeviceBind(result.iccid, bindImei)
        DeviceHomeDebugLog.bindFlow(
            "AddDevice | applySuccessfulDeviceAppAdd response=${devicePageRecordHintForLog(data)} " +
                "bindIccid=${DeviceHomeDebugLog.iccidTail(result.iccid)} bindIccidType=${result.iccidType} " +
                "bindImei=${DeviceHomeDebugLog.imeiTail(bindImei)} inputImei=${DeviceHomeDebugLog.imeiTail(deviceImei)}"
        )
        val iccidForApi = result.iccid
        // SIM info is synced only when a card number was resolved.
        if (iccidForApi != null) {
            syncSimInfo(iccidForApi)
        }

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
        // Video tutorials are fetched only on the normal-card branch.
        getVideoTutorials(activeCardIndex, data)
        selectBoundDeviceFromAddResponse(data, result.iccid)
        refreshDeviceListAfterBind(result.iccid, bindImei)
        sendSysMsg(data.deviceName ?: defaultDeviceLabel)
        TrackingUtil.trackClick(1031030022033)

        // 绑定成功后拉取营销赠礼
        if (!bindImei.isNullOrEmpty()) {
            // The marketing gift needs an imei, so it is skipped when none was resolved.
            fetchMarketingGiftAfterBind(bindImei)
        }

        // Both branches set their result flag before notifying the scan hub.
        _addDeviceSuccess.value = true
        notifyScanHubBindSucceeded()
    }
}
