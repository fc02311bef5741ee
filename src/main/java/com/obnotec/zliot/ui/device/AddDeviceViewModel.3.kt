package com.obnotec.zliot.ui.device

import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.mergeMarketingFieldsFrom
import com.obnotec.zliot.utils.SharedPreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class AddDeviceViewModel : BaseViewModel() {

    /** 设备列表 / 详情共用首页 API 模型 */
    internal var deviceData: DeviceHomeApiResponse? = null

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
            // With no logged-in user phone this returns silently: nothing is persisted and no
            // bound event is posted.
            val phone = TokenManager.getUserInfo_2()?.phone ?: return
            val response = withContext(Dispatchers.IO) {
                fetchDeviceRecordPage(phone)
            }

            if (response.status != 0) {
                DeviceHomeDebugLog.addDeviceWarn(
                    "refreshDeviceListAfterBind FAIL status=${response.status} msg=${response.msg}"
                )
                return
            }

            val body = response.data ?: return
            val records = body.records
            if (records.isEmpty()) {
                DeviceHomeDebugLog.addDeviceWarn("refreshDeviceListAfterBind empty records")
                return
            }

            DeviceHomeDebugLog.bindFlow(
                "AddDevice | refreshDeviceListAfterBind LIST total=${body.total} records=${records.size} hints=${devicePageRecordHintsForLog(records)}"
            )

            val idxByIccid = if (!addedIccid.isNullOrBlank()) {
                DeviceInfoManager.indexInDevicePageRecordsByBindIccid(records, addedIccid)
            } else {
                -1
            }
            // The IMEI lookup runs only when the ICCID lookup failed or no ICCID was given, so an
            // ICCID match always wins.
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

            // idx is -1 when neither lookup matched, so getOrNull yields null and the first record
            // is used; records was checked non-empty above, so first() cannot throw.
            val selected = records.getOrNull(idx) ?: records.first()

            DeviceHomeDebugLog.bindFlow(
                "AddDevice | refreshDeviceListAfterBind PICK idx=$idx record=${devicePageRecordHintForLog(selected)}"
            )

            val resolvedName = resolveBoundDeviceName(selected)
            // The name is written back only at a matched index; with the first-record fallback the
            // persisted list keeps the server names, while the current device info below still
            // gets resolvedName.
            val enrichedRecords = if (!resolvedName.isNullOrBlank() && idx >= 0) {
                records.toMutableList().also {
                    it[idx] = it[idx].copy(deviceName = resolvedName)
                }
            } else {
                records
            }
            AppStorageManager.persistAppDeviceListFromApiRecords(enrichedRecords)

            // deviceName falls back to an empty string when neither source has a non-blank name.
            var info = selected.toCurrentDeviceInfo()
            info = info.copy(
                pageTotal = body.total,
                deviceName = resolvedName ?: ""
            )
            DeviceInfoManager.setCurrentDeviceInfo(info)

            // Prefer the IMEI of the chosen device info, then the matched record's deviceImei,
            // then the first record's; this can still end up null.
            val imei = info.imei?.takeIf { it.isNotBlank() }
                ?: records.getOrNull(idx)?.deviceImei
                ?: records.firstOrNull()?.deviceImei
            // The caller's addedImei takes precedence over the resolved IMEI when recording the
            // bind.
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

            // The merge only happens when deviceData already holds a value; a null deviceData
            // stays null.
            deviceData = deviceData?.mergeMarketingFieldsFrom(selected)
            notifyDeviceDataChanged()
            notifyDeviceBound(imei)
        } catch (e: Exception) {
            DeviceHomeDebugLog.bindFlowWarn(
                "AddDevice | refreshDeviceListAfterBind EXCEPTION ${e.javaClass.simpleName}: ${e.message}"
            )
        }
    }

    /**
     * Only the first 8 records go into the log line to keep it short.
     */
    private fun devicePageRecordHintsForLog(records: List<DeviceHomeApiResponse>): String =
        records.take(8).mapIndexed { index, item ->
            "$index:${devicePageRecordHintForLog(item)}"
        }.joinToString(" | ")

    private fun devicePageRecordHintForLog(item: DeviceHomeApiResponse): String {
        // An activeCard outside 1..3 is shown as card 1, matching the activeCardIndex setter.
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

    private fun notifyDeviceBound(deviceImei: String?) {
        DeviceHomeDebugLog.addDevice(
            "post EVENT_DEVICE_BOUND imei=${DeviceHomeDebugLog.imeiTail(deviceImei)} " +
                "bindIccid=${DeviceHomeDebugLog.iccidTail(DeviceInfoManager.getAddDeviceBindIccid())} " +
                "bindImei=${DeviceHomeDebugLog.imeiTail(DeviceInfoManager.getAddDeviceBindImei())}"
        )
        // The payload is the resolved IMEI and may be null.
        EventBus.getDefault().post(
            MyEvent(EventTag.EVENT_DEVICE_BOUND, deviceImei)
        )
    }

    /**
     * The name already held in deviceData wins over the server record's name; blank values count
     * as missing.
     */
    private fun resolveBoundDeviceName(record: DeviceHomeApiResponse): String? =
        deviceData?.deviceName?.takeIf { it.isNotBlank() }
            ?: record.deviceName?.takeIf { it.isNotBlank() }

    private val _currentStep = MutableLiveData<Int>()

    /**
     * 当前选中设备所用的 ICCID 索引（对应 `deviceData.activeCard`），1/2/3 里一位。
     */
    var activeCardIndex: Int = 0
        set(value) {
            // 强制收进 1..3，越界时回落到 1；已有 deviceData 时同步卡片展示
            field = if (value in 1..3) value else 1
            deviceData?.let { syncActiveCardPresentation(it) }
        }

    fun goToStep(step: Int) {
        _currentStep.value = step
    }

    /**
     * 返回设备上列出的 未实名制 的 ICCID，返回值为对应 索引值 list。
     * */
    fun getNoRealnameCardIndexList(): List<Int> {
        val data = deviceData ?: return emptyList()

        // Only slots whose ICCID is non-empty are considered; slot order 1, 2, 3 is kept in the
        // result.
        val cardList = listOf(1, 2, 3).filter { index ->
            when (index) {
                1 -> !data.iccid1.isNullOrEmpty()
                2 -> !data.iccid2.isNullOrEmpty()
                3 -> !data.iccid3.isNullOrEmpty()
                else -> false
            }
        }

        // Any state other than 1, including null, counts as not real-name verified.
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
     * The active card is checked first; otherwise any card with a non-empty show ICCID counts when
     * its state is 1.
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

}
