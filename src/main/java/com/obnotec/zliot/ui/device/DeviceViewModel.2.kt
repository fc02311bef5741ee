package com.obnotec.zliot.ui.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppDeviceListHelper
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.data.model.DeviceHomeApiResponse

class DeviceViewModel : BaseViewModel() {

    private var lastUnboundImei: String? = null

    private val _hasDevice = MutableLiveData<Boolean>()
    
    private val _deviceName = MutableLiveData<String>()
    
    private val _deviceSku = MutableLiveData<String?>()
    
    private val _showDeviceSwitch = MutableLiveData<Boolean>()

    private val _deviceInfo = MutableLiveData<DeviceHomeInfo?>()

    private val _deviceList = MutableLiveData<List<DeviceHomeInfo>>()
    val deviceList: LiveData<List<DeviceHomeInfo>> = _deviceList

    private val _currentDeviceIndex = MutableLiveData<Int>()

    /** 缓存的原始设备行，解绑时同步移除对应 imei 的记录 */
    private var lastDevicePageRecords: List<DeviceHomeApiResponse> = emptyList()

    /**
     * 设备解绑后：从本地 [deviceList] 移除、刷新游标与展示，并强制重新加载首页信息。
     */
    fun onDeviceUnbound(imei: String?) {
        // A null or blank imei is ignored and changes nothing.
        val im = imei?.trim().orEmpty()
        if (im.isEmpty()) return
        // Remembered so that a later list load cannot restore this device from the in-memory
        // selection (see matchesLastUnboundImei).
        lastUnboundImei = im
        AppDeviceListHelper.applyLocalUnbind(im)

        val current = _deviceList.value.orEmpty()
        val updated = current.filter { it.imei?.trim() != im }

        lastDevicePageRecords = lastDevicePageRecords.filter { it.deviceImei?.trim() != im }

        if (updated.isEmpty()) {
            _hasDevice.value = false
            _deviceList.value = emptyList()
            _deviceInfo.value = null
            _deviceName.value = ""
            _deviceSku.value = null
            _currentDeviceIndex.value = 0
            _showDeviceSwitch.value = false
        } else {
            _deviceList.value = updated
            _hasDevice.value = true
            val first = updated[0]
            // Selection always falls back to the first remaining device, not the previous index.
            _currentDeviceIndex.value = 0
            _deviceInfo.value = first
            _deviceName.value = first.deviceName
            _deviceSku.value = first.specification
            _showDeviceSwitch.value = updated.size > 1
        }
        logDeviceHomeTrace(
            "onDeviceUnbound imei=${DeviceHomeDebugLog.imeiTail(im)} remaining=${updated.size}"
        )
        // The reload is forced even though the local lists were already updated.
        loadDeviceHomeInfo("event_device_unbound", true)
    }

    /**
     * id 优先；id 为空或未命中时依次按 iccid、imei 定位，空值不参与匹配，避免误用 null==null 命中首条。
     */
    private fun indexOfPersistedDeviceInList(
        deviceList: List<DeviceHomeInfo>,
        persistedId: String?,
        persistedIccid: String?,
        persistedImei: String?
    ): Int {
        // Priority is id, then iccid, then imei. Blank keys are skipped, so a row whose field is
        // null never matches a missing persisted value.
        if (!persistedId.isNullOrBlank()) {
            val idx = deviceList.indexOfFirst { it.id == persistedId }
            if (idx >= 0) return idx
        }
        if (!persistedIccid.isNullOrBlank()) {
            val idx = deviceList.indexOfFirst { it.iccid == persistedIccid }
            if (idx >= 0) return idx
        }
        if (!persistedImei.isNullOrBlank()) {
            val idx = deviceList.indexOfFirst { it.imei == persistedImei }
            if (idx >= 0) return idx
        }
        return -1
    }

    /** 按 bindIccid 查找首页列表中对应行的下标（含多路卡） */
    private fun indexOfDeviceInHomeListByBindIccid(deviceList: List<DeviceHomeInfo>, bindIccid: String): Int {
        val b = bindIccid.trim()
        if (b.isEmpty()) return -1
        return deviceList.indexOfFirst {
            // The main iccid or any of the three shown card iccids counts as a match; the first
            // such row wins.
            it.iccid == b ||
                it.iccid1Show == b ||
                it.iccid2Show == b ||
                it.iccid3Show == b
        }
    }

    /** 按 bindImei 查找首页列表中对应行的下标 */
    private fun indexOfDeviceInHomeListByBindImei(deviceList: List<DeviceHomeInfo>, bindImei: String): Int {
        val m = bindImei.trim()
        if (m.isEmpty()) return -1
        // Only the argument is trimmed; list imeis are compared as stored.
        return deviceList.indexOfFirst { it.imei == m }
    }

    /** 持久化的设备不是「其他设备」，且其 id 与内存中设备的 id 均非空但不同 */
    private fun isExternalGlobalDeviceSwitch(stored: CurrentDeviceInfo?, memory: DeviceHomeInfo?): Boolean {
        // Blank ids count as absent, so this is false whenever either side has no usable id.
        val storedId = stored?.id?.takeIf { it.isNotBlank() }
        val memId = memory?.id?.takeIf { it.isNotBlank() }
        return stored != null &&
            !stored.isOtherDevice() &&
            storedId != null &&
            memId != null &&
            storedId != memId
    }

    private fun matchesLastUnboundImei(imei: String?): Boolean {
        val last = lastUnboundImei?.trim().orEmpty()
        // With no recorded unbind, nothing matches; a null imei never matches.
        return last.isNotEmpty() && imei?.trim() == last
    }

    /**
     * 在新列表中解析当前设备：优先沿用内存里已选的下标与 id；
     * 若内存中的设备刚被解绑或 id 不在列表中，则返回 null。
     */
    private fun resolveCurrentDeviceFromMemorySelection(
        deviceList: List<DeviceHomeInfo>
    ): Pair<Int, DeviceHomeInfo>? {
        if (deviceList.isEmpty()) return null
        // A device that was just unbound is never kept as the current one, even if a stale list
        // still contains it. This returns null so the caller picks another device.
        if (matchesLastUnboundImei(_deviceInfo.value?.imei)) return null
        val memId = _deviceInfo.value?.id ?: return null
        val memIdx = _currentDeviceIndex.value
        // The cached index is reused only while it still points at the same id. For example, if
        // index 2 now holds another device and memId sits at 0, the search below returns 0.
        return if (memIdx != null && memIdx in deviceList.indices && deviceList[memIdx].id == memId) {
            memIdx to deviceList[memIdx]
        } else {
            val idx = deviceList.indexOfFirst { it.id == memId }
            if (idx >= 0) idx to deviceList[idx] else null
        }
    }

    private fun logDeviceHomeTrace(msg: String) = DeviceHomeDebugLog.vm(msg)
    private fun logDeviceHomeWarn(msg: String) = DeviceHomeDebugLog.vmWarn(msg)

    private fun bgUrlTailForLog(url: String?): String = DeviceHomeDebugLog.bgUrlTail(url)

    private fun deviceMemorySnapshotForLog(): String {
        val d = _deviceInfo.value
        val idx = _currentDeviceIndex.value
        return "mem[index=$idx, id=${d?.id}, imei=${DeviceHomeDebugLog.imeiTail(d?.imei)}, name=${d?.deviceName}, url=${bgUrlTailForLog(d?.fileUrlV2)}]"
    }

    private fun homeListIccidHintsForLog(deviceList: List<DeviceHomeInfo>, maxRows: Int = 5): String =
        deviceList.take(maxRows).joinToString(";") {
            "id=${it.id},iccid=${DeviceHomeDebugLog.iccidTail(it.iccid)},s1=${DeviceHomeDebugLog.iccidTail(it.iccid1Show)},s2=${DeviceHomeDebugLog.iccidTail(it.iccid2Show)},s3=${DeviceHomeDebugLog.iccidTail(it.iccid3Show)}"
        }

    private fun storedDeviceSnapshotForLog(stored: CurrentDeviceInfo?): String =
        if (stored == null) "null"
        else "id=${stored.id}, imei=${DeviceHomeDebugLog.imeiTail(stored.imei)}, iccid=${DeviceHomeDebugLog.iccidTail(stored.iccid)}, name=${stored.deviceName}"

    private fun prevMemDeviceSnapshotForLog(info: DeviceHomeInfo?): String =
        if (info == null) "null"
        else "id=${info.id}, imei=${DeviceHomeDebugLog.imeiTail(info.imei)}, iccid=${DeviceHomeDebugLog.iccidTail(info.iccid)}, name=${info.deviceName}"

}
