package com.obnotec.zliot.ui.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.DevicePageRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

// This file holds one part of DeviceViewModel: the routine that loads the device list
// for the home screen, works out which device is selected, and publishes the result.
// Members used here that are declared in other parts of the class:
//   private fun indexOfDeviceInHomeListByBindIccid(deviceList: List<DeviceHomeInfo>, bindIccid: String): Int
//   internal fun logDeviceHomeTrace(message: String)
//   internal fun logDeviceHomeWarn(message: String)
//   internal fun deviceMemorySnapshotForLog(): String
//   by name only: indexOfDeviceInHomeListByBindImei, indexOfPersistedDeviceInList,
//   isExternalGlobalDeviceSwitch, loadAccelerateZoneConf, matchesLastUnboundImei,
//   storedDeviceSnapshotForLog, bgUrlTailForLog, checkBenefitsTips, checkBenefitsTipsExpired,
//   checkRecoverStatus, homeListIccidHintsForLog, loadBannerList, logFestivalPopup,
//   mapApiToHomeInfo, persistAppDeviceListForMyCenter, prevMemDeviceSnapshotForLog,
//   resolveCurrentDeviceFromMemorySelection
class DeviceViewModel : BaseViewModel() {

    private var devicePageLoadTrigger: String? = null

    private val _hasDevice = MutableLiveData<Boolean>()

    //设备分页列表是否已加载完成
    private val _devicePageLoadEnd = MutableLiveData(false)

    private var lastDevicePageRecords: List<DeviceHomeApiResponse>? = null

    companion object

    private val _deviceName = MutableLiveData<String>()

    val deviceName: LiveData<String> = _deviceName

    private val _deviceSku = MutableLiveData<String>()

    private val _showDeviceSwitch = MutableLiveData<Boolean>()

    //访客模式
    val visitorMode = TokenManager.visitorMode

    private val _deviceInfo = MutableLiveData<DeviceHomeInfo>()

    private val _deviceList = MutableLiveData<List<DeviceHomeInfo>>()

    private val _currentDeviceIndex = MutableLiveData<Int>()

    private var lastUnboundImei: String? = null

    private var devicePageLoadSeq = 0

    private var switchDeviceSeq = 0

    private var lastSwitchDeviceIdForLog: String? = null

    internal suspend fun executeLoadDeviceHomeInfo() {
        // The sequence number only tags log lines; nothing in this routine compares it.
        devicePageLoadSeq++
        val seq = devicePageLoadSeq
        val memoryAtStart = deviceMemorySnapshotForLog()
        logDeviceHomeTrace(
            "executeLoadDeviceHome START seq=$seq trigger=${devicePageLoadTrigger} $memoryAtStart"
        )

        //访客模式
        if (visitorMode.value == true) {
            // Visitor mode returns before anything else, so the isOtherDevice flag and all cached
            // state stay untouched.
            logDeviceHomeTrace("executeLoadDeviceHome ABORT visitor seq=$seq")
            return
        }

        // One-shot flag: it is cleared before the cached list is read. If the list is empty, the
        // flag is still consumed and nothing is republished.
        if (MyApp.instance?.let { SharedPreferencesUtils.getIsOtherDevice(it) } == true) {
            MyApp.instance?.let {
                SharedPreferencesUtils.setIsOtherDevice(it, false)
            }

            val deviceList = _deviceList.value
            val index = _currentDeviceIndex.value ?: 0
            if (!deviceList.isNullOrEmpty()) {
                // An out-of-range saved index falls back to the first device.
                val currentDevice =
                    deviceList[if (index < 0 || index >= deviceList.size) 0 else index]

                _deviceInfo.value = currentDevice
                _deviceName.value = currentDevice.deviceName
                _deviceSku.value = currentDevice.specification

                MyApp.instance?.let {
                    SharedPreferencesUtils.setDeviceImei(it, currentDevice.imei)
                    SharedPreferencesUtils.setDeviceIccid(it, currentDevice.iccid)
                }
            }
        }

        checkBenefitsTipsExpired()

        // 请求参数（页码1, 每页99）
        val param = DevicePageRequest(
            page = 1,
            size = 99,
            // phone 从 UserInfo 获取，未取到时为 null
            phone = TokenManager.userInfo_2?.phone
        )

        // Only page 1 is requested, so at most 99 devices are listed.
        val result = Api.deviceAppPage(param)
        // 响应 status=0 且 data 非 null 表示成功
        if (result.status == 0 && result.data != null) {
            // Set on any successful response, even when records is empty, so it marks the end of
            // the request, not that devices exist.
            _devicePageLoadEnd.postValue(true)
            val data = result.data

            val records = data.records
            if (!records.isNullOrEmpty()) {
                lastDevicePageRecords = records

                // 将所有设备映射为列表
                val deviceList = records.map { mapApiToHomeInfo(it) }
                _deviceList.value = deviceList
                _hasDevice.value = true

                val memoryAfterApi = deviceMemorySnapshotForLog()
                logDeviceHomeTrace(
                    "executeLoadDeviceHome API_OK seq=$seq listSize=${deviceList.size} " +
                        "memoryAtApiReturn=$memoryAfterApi memoryAtLoadStart=$memoryAtStart " +
                        "lastSwitchSeq=$switchDeviceSeq lastSwitchId=$lastSwitchDeviceIdForLog"
                )

                // Snapshots are taken once, so every resolution step below compares against the
                // state at API return.
                val memoryBeforeResolve = _deviceInfo.value
                val storedBeforeResolve = DeviceInfoManager.currentDevice
                var index = 0
                var resolved: DeviceHomeInfo
                var resolvedBy = "unknown"
                var lockedByBindTarget = false
                if (memoryBeforeResolve?.isOtherDevice == true) {
                    // For an isOtherDevice selection the current tab index is kept. If it is out
                    // of range, index 0 is used.
                    index =
                        (_currentDeviceIndex.value ?: 0).let { if (it < 0 || it >= deviceList.size) 0 else it }
                    resolved = deviceList[index]
                    resolvedBy = "isOtherDevice"
                    logDeviceHomeTrace(
                        "executeLoadDeviceHome RESOLVED seq=$seq by=$resolvedBy index=$index id=${resolved.id}"
                    )
                } else {
                    // 与前置 isOtherDevice 分支互斥
                    resolvedBy = "none"
                    val bindIccidSnapshot = DeviceInfoManager.addDeviceBindIccid
                    val bindImeiSnapshot = DeviceInfoManager.addDeviceBindImei
                    val externalInput = isExternalGlobalDeviceSwitch(storedBeforeResolve, memoryBeforeResolve)
                    logDeviceHomeTrace(
                        "executeLoadDeviceHome RESOLVE_INPUT seq=$seq trigger=$devicePageLoadTrigger " +
                            "bindIccid=${DeviceHomeDebugLog.iccidTail(bindIccidSnapshot)} " +
                            "bindImei=${DeviceHomeDebugLog.imeiTail(bindImeiSnapshot)} " +
                            "prevMem=${prevMemDeviceSnapshotForLog(memoryBeforeResolve)} " +
                            "storedMgr=${storedDeviceSnapshotForLog(storedBeforeResolve)} " +
                            "externalGlobalSwitch=$externalInput"
                    )
                    // Selection priority: bind ICCID, bind IMEI, stored device, previous in-memory
                    // device, saved tab index, then index 0. Only a bind hit sets
                    // lockedByBindTarget, which later blocks the memory override.
                    var targetIndex = -1
                    if (!bindIccidSnapshot.isNullOrBlank()) {
                        targetIndex = indexOfDeviceInHomeListByBindIccid(deviceList, bindIccidSnapshot)
                        if (targetIndex >= 0) {
                            lockedByBindTarget = true
                            resolvedBy = "bindIccid(${DeviceHomeDebugLog.iccidTail(bindIccidSnapshot)})"
                        } else {
                            logDeviceHomeWarn(
                                "executeLoadDeviceHome BIND_ICCID_MISS seq=$seq bindIccid=${DeviceHomeDebugLog.iccidTail(bindIccidSnapshot)} " +
                                    "listHints=${homeListIccidHintsForLog(deviceList)}"
                            )
                        }
                    }
                    if (targetIndex < 0 && !bindImeiSnapshot.isNullOrBlank()) {
                        targetIndex = indexOfDeviceInHomeListByBindImei(deviceList, bindImeiSnapshot)
                        if (targetIndex >= 0) {
                            lockedByBindTarget = true
                            resolvedBy = "bindImei(${DeviceHomeDebugLog.imeiTail(bindImeiSnapshot)})"
                        } else {
                            logDeviceHomeWarn(
                                "executeLoadDeviceHome BIND_IMEI_MISS seq=$seq bindImei=${DeviceHomeDebugLog.imeiTail(bindImeiSnapshot)}"
                            )
                        }
                    }
                    if (targetIndex < 0) {
                        // A stored device flagged isOtherDevice, or whose IMEI matches the last
                        // unbound one, is skipped so it cannot be picked again here.
                        storedBeforeResolve
                            ?.takeIf { !it.isOtherDevice && !matchesLastUnboundImei(it.imei) }
                            ?.let {
                                targetIndex =
                                    indexOfPersistedDeviceInList(deviceList, it.id, it.iccid, it.imei)
                                if (targetIndex >= 0) {
                                    resolvedBy = "storedDeviceInfo(id=${it.id})"
                                }
                            }
                    }
                    if (targetIndex < 0) {
                        memoryBeforeResolve
                            ?.takeIf { !it.isOtherDevice && !matchesLastUnboundImei(it.imei) }
                            ?.let {
                                targetIndex =
                                    indexOfPersistedDeviceInList(deviceList, it.id, it.iccid, it.imei)
                                if (targetIndex >= 0) {
                                    resolvedBy = "prevDeviceInfo(id=${it.id})"
                                }
                            }
                    }
                    if (targetIndex < 0) {
                        _currentDeviceIndex.value?.let { saved ->
                            if (deviceList.indices.contains(saved)) {
                                targetIndex = saved
                                resolvedBy = "savedTabIndex($saved)"
                            }
                        }
                    }
                    // When no rule matched, the first device is used. The list is known to be
                    // non-empty here.
                    index = if (targetIndex >= 0) targetIndex else 0
                    if (targetIndex < 0) {
                        resolvedBy = "defaultIndex0"
                    }
                    resolved = deviceList[index]
                    logDeviceHomeTrace(
                        "executeLoadDeviceHome RESOLVED seq=$seq by=$resolvedBy index=$index id=${resolved.id} " +
                            "name=${resolved.deviceName} url=${bgUrlTailForLog(resolved.fileUrlV2)}"
                    )
                }

                val resolvedId = resolved.id
                val externalGlobalSwitch = isExternalGlobalDeviceSwitch(storedBeforeResolve, memoryBeforeResolve)
                // The memory selection may replace the resolved device unless the previous device
                // was isOtherDevice, a bind target matched, or an external global switch is
                // detected.
                val skipMemoryOverrideExternal =
                    memoryBeforeResolve?.isOtherDevice == true || lockedByBindTarget || externalGlobalSwitch
                // 仅「已用 isOtherDevice 标记」、绑定锁定目标、全局切换在途时不以内存覆盖
                if (!skipMemoryOverrideExternal) {
                    val memoryPair = resolveCurrentDeviceFromMemorySelection(deviceList)
                    if (memoryPair != null) {
                        val (memIndex, memDevice) = memoryPair
                        if (memDevice.id != resolved.id) {
                            LogUtils.d(
                                "DeviceViewModel",
                                "loadDeviceHomeInfo keep memory selection " +
                                    "id=${memDevice.id} name=${memDevice.deviceName} " +
                                    "over resolved id=${resolved.id} name=${resolved.deviceName}"
                            )
                            logDeviceHomeWarn(
                                "executeLoadDeviceHome MEMORY_OVERRIDE seq=$seq trigger=$devicePageLoadTrigger " +
                                    "bindIccid=${DeviceHomeDebugLog.iccidTail(DeviceInfoManager.addDeviceBindIccid)} " +
                                    "bindImei=${DeviceHomeDebugLog.imeiTail(DeviceInfoManager.addDeviceBindImei)} " +
                                    "fromId=$resolvedId toId=${memDevice.id} " +
                                    "fromIndex=$index toIndex=$memIndex lastSwitchSeq=$switchDeviceSeq lastSwitchId=$lastSwitchDeviceIdForLog"
                            )
                        } else {
                            logDeviceHomeTrace(
                                "executeLoadDeviceHome MEMORY_KEEP seq=$seq sameAsResolved id=${memDevice.id} index=$memIndex"
                            )
                        }
                        // The memory selection is applied even when its id equals the resolved
                        // one, because its index may differ.
                        index = memIndex
                        resolved = memDevice
                    } else {
                        logDeviceHomeTrace(
                            "executeLoadDeviceHome MEMORY_SKIP seq=$seq no override resolvedId=$resolvedId ${deviceMemorySnapshotForLog()}"
                        )
                    }
                } else if (lockedByBindTarget) {
                    logDeviceHomeTrace(
                        "executeLoadDeviceHome MEMORY_SKIP seq=$seq lockedByBindTarget keepResolvedId=$resolvedId index=$index"
                    )
                } else if (externalGlobalSwitch) {
                    logDeviceHomeTrace(
                        "executeLoadDeviceHome MEMORY_SKIP seq=$seq externalGlobalSwitch keepResolvedId=$resolvedId " +
                            "storedId=${storedBeforeResolve?.id} memId=${memoryBeforeResolve?.id} index=$index"
                    )
                }

                val beforeApplyId = _deviceInfo.value?.id
                logDeviceHomeTrace(
                    "executeLoadDeviceHome APPLY seq=$seq beforeApplyId=$beforeApplyId -> applyId=${resolved.id} " +
                        "applyIndex=$index applyName=${resolved.deviceName} " +
                        "lastSwitchSeq=$switchDeviceSeq lastSwitchId=$lastSwitchDeviceIdForLog " +
                        "matchLastSwitch=${resolved.id == lastSwitchDeviceIdForLog}"
                )
                // Only logs the mismatch; it does not change the applied device.
                if (lastSwitchDeviceIdForLog != null && resolved.id != lastSwitchDeviceIdForLog) {
                    logDeviceHomeWarn(
                        "executeLoadDeviceHome APPLY_MISMATCH seq=$seq applyId=${resolved.id} " +
                            "lastSwitchId=$lastSwitchDeviceIdForLog memoryNow=${deviceMemorySnapshotForLog()}"
                    )
                }

                // 同步当前设备（按解析出的下标，而非 records 首条）
                _currentDeviceIndex.value = index

                _deviceInfo.value = resolved
                _deviceName.value = resolved.deviceName
                _deviceSku.value = resolved.specification

                // 设备数量 > 1 显示切换入口
                _showDeviceSwitch.value = deviceList.size > 1

                // 完整缓存设备列表到本地
                persistAppDeviceListForMyCenter(records)

                // 更新本地存储 + 全局状态（与 [_currentDeviceIndex] 一致）
                val myApp = MyApp.instance
                if (myApp != null) {
                    // deviceList is records mapped one-to-one in the same order, so an index
                    // chosen in deviceList addresses the same device in records.
                    val cur = records[index]
                    // Falls back to deviceImei when imei is null or blank.
                    val imeiForGlobal = (cur.imei?.takeIf { it.isNotBlank() }
                        ?: cur.deviceImei).orEmpty()
                    logDeviceHomeTrace(
                        "executeLoadDeviceHome PERSIST_GLOBAL seq=$seq applyId=${resolved.id} " +
                            "applyImei=${DeviceHomeDebugLog.imeiTail(imeiForGlobal)} applyName=${resolved.deviceName} " +
                            "resolveBy=$resolvedBy mgrBefore=${storedDeviceSnapshotForLog(DeviceInfoManager.currentDevice)}"
                    )
                    // total comes from the page response and isOtherDevice from the resolved
                    // device, not from the record.
                    val deviceInfo = cur.toCurrentDeviceInfo().copy(
                        total = data.total,
                        isOtherDevice = resolved.isOtherDevice
                    )
                    DeviceInfoManager.setCurrentDeviceInfo(deviceInfo)
                    SharedPreferencesUtils.setDeviceImei(myApp, imeiForGlobal)
                    SharedPreferencesUtils.setDeviceIccid(myApp, resolved.iccid)
                    SharedPreferencesUtils.setDeviceCategoryId(myApp, resolved.categoryId)
                }
                // Cleared after this resolution so the unbound-IMEI exclusion applies to one load
                // only.
                lastUnboundImei = null

                // Runs after the global device info is updated, with the final resolved device.
                checkRecoverStatus(resolved)

                // 当前设备确定后，再并行发起后续请求
                val t1PipelineStarted = System.currentTimeMillis()
                logFestivalPopup(
                    "schedule homePopup right after deviceAppPage imei=${DeviceHomeDebugLog.imeiTail(resolved.imei)} " +
                        "parallelWith=banner,benefits,wifi,icon,recommend,realname,bubbles"
                )
                // coroutineScope suspends until all eight launched tasks finish, so
                // loadAccelerateZoneConf runs only after every one of them. If any task throws,
                // its siblings are cancelled and the exception leaves this function, which skips
                // loadAccelerateZoneConf.
                coroutineScope {
                    launch { parallelTask1(t1PipelineStarted) }
                    launch { parallelTask2() }
                    launch { parallelTask3() }
                    launch { parallelTask4() }
                    launch { parallelTask5() }
                    launch { parallelTask6() }
                    launch { parallelTask7() }
                    launch { parallelTask8() }
                }
                // 拉取最新网络加速分区配置
                loadAccelerateZoneConf(resolved.imei)
            } else {
                // With no devices, cached and global device state is cleared. _currentDeviceIndex,
                // _deviceName and _deviceSku keep their old values.
                lastDevicePageRecords = emptyList()
                _hasDevice.value = false
                _deviceList.value = emptyList()
                _deviceInfo.value = null
                AppStorageManager.setDeviceList("[]")
                DeviceInfoManager.clearDeviceInfo()
                lastUnboundImei = null
                // 无设备也需加载 Banner
                loadBannerList()
                // 无设备时同样检查权益提示
                checkBenefitsTips()
            }
        } else {
            // 接口失败：仅提示错误，不修改本地缓存和全局状态
            val errorMsg = result.msg.ifEmpty { "加载设备信息失败" }
            // On failure, lists, global state and _devicePageLoadEnd are left unchanged.
            errorMessage.value = errorMsg
        }
    }

}
