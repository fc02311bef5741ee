/*
 * Turns a card-status response for someone else's device into the app's current device info, and
 * can later switch back to the user's own device. applyOtherDevice runs in a fixed order: it saves
 * a JSON snapshot of the user's device, builds the new info, sets it as current, copies key fields
 * into legacy SharedPreferences, and sets the isOtherDevice flag.
 * restoreMySelfOnVoucherCenterUnload does the reverse and clears the snapshot. The two methods
 * share state through AppStorageManager's snapshot string and isOtherDevice flag.
 */
package com.obnotec.zliot.ui.device.helprecharge

import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.withIccidShowFallbackFromRaw
import com.obnotec.zliot.ui.device.toCurrentDeviceInfo
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.google.gson.Gson

/**
 * 帮他人充值：将验卡接口数据写入代付设备信息，并保存/恢复本人设备信息。
 */
object HelpRechargeDeviceMapper {

    /**
     * One Gson instance both writes and reads the snapshot, so field names match in both
     * directions.
     */
    private val gson = Gson()

    /**
     * 按当前生效卡（activeCard）判断：对应卡的 realname_state 为 1 视为已实名，其余情况为未实名。
     */
    private fun isRealNameForHelpRecharge(data: DeviceHomeApiResponse): Boolean {
        // Any activeCard other than 1 or 2, including 3, falls to state 0, so it counts as not
        // real-named.
        val state = when (data.activeCard) {
            1 -> data.iccid1RealnameState
            2 -> data.iccid2RealnameState
            else -> 0
        }
        return state == 1
    }

    /**
     * 与 [isRealNameForHelpRecharge] 口径一致，扩展为「全部卡」：
     * - 双侧均有卡：iccid1 与 iccid2 的 realname 均须为 1。
     * - 否则：有卡的一侧 realname 为 1 即可；两侧均为空槽时为 false。
     */
    private fun isAllRealNameForHelpRecharge(data: DeviceHomeApiResponse): Boolean {
        // A slot counts as empty by its display string, not the raw ICCID, and only slots 1 and 2
        // are checked. For example, iccid1Show "X", iccid2Show null and iccid1 state 1 gives ok1
        // true, so the result is true.
        val emptySlot1 = data.iccid1Show.isNullOrEmpty()
        val emptySlot2 = data.iccid2Show.isNullOrEmpty()
        if (!emptySlot1 && !emptySlot2) {
            return data.iccid1RealnameState == 1 && data.iccid2RealnameState == 1
        }
        val ok1 = !emptySlot1 && data.iccid1RealnameState == 1
        val ok2 = !emptySlot2 && data.iccid2RealnameState == 1
        return ok1 || ok2
    }

    fun buildOtherDeviceInfo(data: DeviceHomeApiResponse): CurrentDeviceInfo {
        // The fallback runs first so the base mapping and both real-name checks see filled-in
        // display fields.
        val merged = data.withIccidShowFallbackFromRaw()
        val active = merged.activeCard
        val base = merged.toCurrentDeviceInfo()
        return base.copy(
            activeCard = active,
            iccid = when (active) {
                2 -> merged.iccid2
                3 -> merged.iccid3
                else -> merged.iccid1
            },
            imei = merged.deviceImei ?: merged.imei,
            realnameState = isRealNameForHelpRecharge(merged),
            realnameStateAll = isAllRealNameForHelpRecharge(merged),
            iccidCardState = when (active) {
                1 -> merged.iccid1CardState
                2 -> merged.iccid2CardState
                3 -> merged.iccid3CardState
                else -> merged.iccid1CardState
            },
            isOtherDevice = true
        )
    }

    /** 在覆盖当前设备信息前调用，快照为本人设备信息 */
    fun saveMySelfDeviceBeforeSwitch() {
        // Nothing is snapshotted when there is no current or persisted device.
        val cur = DeviceInfoManager.currentDeviceOrPersisted() ?: return
        // If another person's device is already active, the earlier snapshot is kept, so a later
        // restore returns to the user's own device and not to an intermediate one.
        if (cur.isOtherDevice) return
        AppStorageManager.helpRechargeMySelfDeviceInfo = gson.toJson(cur)
    }

    /**
     * 验卡成功：保存本人设备到存储，再写入并持久化「代付」设备信息。
     */
    fun applyOtherDevice(data: DeviceHomeApiResponse) {
        // This must run before setCurrentDeviceInfo replaces the current device; otherwise the
        // snapshot would capture the other device.
        saveMySelfDeviceBeforeSwitch()
        val info = buildOtherDeviceInfo(data)
        DeviceInfoManager.setCurrentDeviceInfo(info)
        syncLegacySharedPreferences(info)
        AppStorageManager.isOtherDevice = true
    }

    /**
     * 离开卡管理中心时调用：
     * 若当前为帮他人充值中的代付设备（[DeviceInfoManager.isOtherDevice]）且有本人设备快照，则恢复本人设备并清除快照。
     */
    fun restoreMySelfOnVoucherCenterUnload() {
        if (!DeviceInfoManager.isOtherDevice()) return
        // A blank string or an empty JSON object means there is no usable snapshot, and the other
        // device stays active.
        val raw = AppStorageManager.helpRechargeMySelfDeviceInfo?.trim().orEmpty()
        if (raw.isEmpty() || raw == "{}") return
        try {
            // If fromJson returns null or throws, the exception is swallowed, and both the other
            // device and the snapshot stay unchanged.
            val cur = gson.fromJson(raw, CurrentDeviceInfo::class.java) ?: return
            val restored = cur.copy(isOtherDevice = false)
            DeviceInfoManager.setCurrentDeviceInfo(restored)
            syncLegacySharedPreferences(restored)
            AppStorageManager.isOtherDevice = false
            // Clearing the snapshot lets the next saveMySelfDeviceBeforeSwitch write a fresh one.
            AppStorageManager.helpRechargeMySelfDeviceInfo = null
        } catch (_: Exception) {
        }
    }

    /**
     * Copies imei, iccid, name and the other-device flag to SharedPreferences for code that reads
     * those keys. It does nothing when MyApp.instance is null.
     */
    private fun syncLegacySharedPreferences(info: CurrentDeviceInfo) {
        val app = MyApp.instance ?: return
        SharedPreferencesUtils.setDeviceImei(app, info.imei)
        SharedPreferencesUtils.setDeviceIccid(app, info.iccid)
        SharedPreferencesUtils.setDeviceName(app, info.deviceName)
        SharedPreferencesUtils.setIsOtherDevice(app, info.isOtherDevice)
    }
}
