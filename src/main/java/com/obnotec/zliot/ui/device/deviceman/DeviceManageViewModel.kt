/*
 * Backs the device management screen: it shows a device's details, runs device commands and
 * reports their outcome through LiveData. Loading first fills the screen from the
 * DeviceInfoManager cache when the IMEI matches. It then fetches the detail from the server,
 * merges it with what is already known, publishes it and writes it back to the cache. Power off,
 * restart, factory reset, rename and unbind each wrap one request between isLoading true and
 * false. WiFi and sleep changes instead poll a command result on a main-looper Handler, and
 * onCleared drops any retries still waiting.
 */
package com.obnotec.zliot.ui.device.deviceman

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppDeviceListHelper
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.mergeCardStatusLikeUni
import com.obnotec.zliot.data.model.toDeviceHomeApiResponse
import com.obnotec.zliot.data.model.withIccidShowFallbackFromRaw
import com.obnotec.zliot.data.model.withImeiDisplayFallbackForManage
import com.obnotec.zliot.ui.device.DeviceHomeDebugLog
import com.obnotec.zliot.ui.device.toCurrentDeviceInfo
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class DeviceManageViewModel : BaseViewModel() {
    /**
     * Latest device detail. Besides driving the UI, it is the first fallback when merging a fresh
     * server response, and the base that rename, WiFi and sleep successes copy and patch locally.
     */
    private val _deviceInfo = MutableLiveData<DeviceHomeApiResponse>()
    /** WiFi / 命令成功 / 名称改成功 / [refreshDeviceInfoSilently] 均会写入 [applyDeviceManageInfo]，界面随之刷新 */
    val deviceInfo: LiveData<DeviceHomeApiResponse> = _deviceInfo

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _wifiUpdateSuccess = MutableLiveData<Boolean>()
    val wifiUpdateSuccess: LiveData<Boolean> = _wifiUpdateSuccess

    private val _sleepUpdateSuccess = MutableLiveData<Boolean>()
    val sleepUpdateSuccess: LiveData<Boolean> = _sleepUpdateSuccess

    /** 改名成功提示文案；展示后调用 [consumeDeviceNameUpdateTip] */
    private val _deviceNameUpdateTip = MutableLiveData<String?>()
    val deviceNameUpdateTip: LiveData<String?> = _deviceNameUpdateTip

    /** 重启/关机/恢复出厂成功提示的字符串资源 id */
    private val _toastResId = MutableLiveData<Int?>()
    val toastResId: LiveData<Int?> = _toastResId

    private val _unbindSuccess = MutableLiveData<Boolean>()
    val unbindSuccess: LiveData<Boolean> = _unbindSuccess

    /**
     * Gives each Boolean LiveData a defined false, so a new observer receives false rather than no
     * value.
     */
    init {
        _isLoading.value = false
        _wifiUpdateSuccess.value = false
        _sleepUpdateSuccess.value = false
        _unbindSuccess.value = false
    }

    /** 展示层已处理名称成功提示后调用 */
    fun consumeDeviceNameUpdateTip() {
        // LiveData re-delivers its last value to every new observer, so clearing it stops the same
        // tip from showing again, for example after a configuration change.
        _deviceNameUpdateTip.value = null
    }

    /** 展示层已处理成功文案后调用 */
    fun consumeToastResId() {
        _toastResId.value = null
    }

    /**
     * Runs the delayed retries of pollCmdResult on the main thread. onCleared clears its queue.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /**
     * Cached data is applied synchronously before the request is launched, so the screen can show
     * something while the network call runs.
     */
    fun loadDeviceInfo(deviceImei: String) {
        LogUtils.d(VM_LOG_TAG_IMEI, "api | start getCardStatusByDevice requestImei=${toLogValueForVm(deviceImei)}")
        hydrateFromStoreIfSameImei(deviceImei)
        launchRequest {
            _isLoading.value = true
            try {
                val merged = fetchAndMergeDeviceDetail(deviceImei)
                if (merged != null) {
                    LogUtils.d(
                        VM_LOG_TAG_IMEI,
                        "api | merged deviceImei=${toLogValueForVm(merged.deviceImei)} wifiName=${toLogValueForVm(merged.wifiName)} supportSleep=${merged.supportSleep} switchSim=${merged.switchSim} supportShutdown=${merged.supportShutdown}"
                    )
                    applyDeviceManageInfo(merged)
                } else {
                    LogUtils.w(VM_LOG_TAG_IMEI, "api | fail: no device detail")
                    // A failed fetch only raises an error when nothing is on screen yet, so cached
                    // details stay visible without an error message. A thrown exception, handled
                    // below, always sets the error.
                    if (_deviceInfo.value == null) {
                        errorMessage.value = "获取设备信息失败"
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(VM_LOG_TAG_IMEI, "api | exception ${e.javaClass.simpleName}: ${e.message}")
                errorMessage.value = e.message ?: "网络请求失败"
            } finally {
                _isLoading.value = false
            }
        }
    }

    companion object {
        private const val TAG = "DeviceManageViewModel"
        private const val VM_LOG_TAG_IMEI = "DeviceManage/IMEI"
        /** 占位默认设备名，不视为真实名称 */
        private const val PLACEHOLDER_DEVICE_NAME = "示例物联"
    }

    /**
     * 与 DeviceInfoManager 当前设备同 imei 时，立即用缓存填充 LiveData（带 iccid 与 imei 展示兜底）。
     */
    private fun hydrateFromStoreIfSameImei(deviceImei: String) {
        // No current device in the cache means there is nothing to pre-fill, and the LiveData
        // keeps whatever it held.
        val cached = DeviceInfoManager.getCurrentDevice() ?: run {
            LogUtils.d(VM_LOG_TAG_IMEI, "hydrate | skip: DeviceInfoManager cache null")
            return
        }
        val want = deviceImei.trim()
        // A blank request IMEI never matches, so one device's cached data cannot be shown for an
        // empty or different IMEI.
        if (want.isEmpty() || !cachedImeiMatches(cached, want)) {
            LogUtils.d(
                VM_LOG_TAG_IMEI,
                "hydrate | skip: imei mismatch want=${toLogValueForVm(want)} cached=${toLogValueForVm(cached.imei)}"
            )
            return
        }
        val fromCacheRaw =
            cached.toDeviceHomeApiResponse().withIccidShowFallbackFromRaw().withImeiDisplayFallbackForManage()
        LogUtils.d(
            VM_LOG_TAG_IMEI,
            "hydrate | ok deviceImei=${toLogValueForVm(fromCacheRaw.deviceImei)} wifiName=${toLogValueForVm(fromCacheRaw.wifiName)} supportSleep=${fromCacheRaw.supportSleep}"
        )
        // Only the LiveData is set here, not DeviceInfoManager, because the data came from that
        // cache in the first place.
        _deviceInfo.value = fromCacheRaw
    }

    /**
     * 写入 LiveData 并同步到 [DeviceInfoManager] 当前设备。
     */
    private fun applyDeviceManageInfo(merged: DeviceHomeApiResponse) {
        // Logs only the tails of the IMEI and ICCID, not the full identifiers.
        DeviceHomeDebugLog.bindFlow(
            "Manage | applyDeviceManageInfo imei=${DeviceHomeDebugLog.imeiTail(merged.deviceImei ?: merged.imei)} " +
                "iccid=${DeviceHomeDebugLog.iccidTail(merged.iccid)} productType=${merged.productType} name=${merged.deviceName ?: ""}"
        )
        _deviceInfo.value = merged
        // Keeps the cache in step, so a later hydrate for the same IMEI shows these merged values
        // at once.
        DeviceInfoManager.setCurrentDeviceInfo(merged.toCurrentDeviceInfo())
    }

    /**
     * 拉取 getCardStatusByDevice，并与当前 LiveData 或 DeviceInfoManager 缓存合并；请求失败返回 null。
     */
    private suspend fun fetchAndMergeDeviceDetail(deviceImei: String): DeviceHomeApiResponse? {
        // Fallback order: the LiveData first, then the cache. After a successful hydrate both hold
        // the same device.
        val fromLocal = _deviceInfo.value
            ?: DeviceInfoManager.getCurrentDevice()?.toDeviceHomeApiResponse()?.withIccidShowFallbackFromRaw()
        // Network exceptions become a null result, so callers treat them like a non-zero status
        // and never see the throw.
        val body = try {
            withContext(Dispatchers.IO) {
                fetchDeviceDetailRequest(deviceImei)
            }
        } catch (e: Exception) {
            LogUtils.e(VM_LOG_TAG_IMEI, "fetchAndMergeDeviceDetail | ${e.message}")
            return null
        }
        if (body.status == 0 && body.data != null) {
            val raw = body.data!!
            // Merges in two stages against the same local data: the shared card-status merge, then
            // this screen's field rules in mergeDeviceManageInfo.
            val d0 = raw.mergeCardStatusLikeUni(fromLocal)
            val merged =
                mergeDeviceManageInfo(d0, fromLocal).withImeiDisplayFallbackForManage()
            return merged
        }
        LogUtils.w(VM_LOG_TAG_IMEI, "fetchAndMergeDeviceDetail | status=${body.status} msg=${body.msg}")
        return null
    }

    /** 静默刷新：不改变加载状态，结束后回调最新设备信息 */
    fun refreshDeviceInfoSilently(deviceImei: String, onFinished: (DeviceHomeApiResponse?) -> Unit) {
        // Never touches isLoading or errorMessage. On failure the callback gets the value already
        // shown, which can be null if nothing was ever loaded.
        viewModelScope.launch {
            val merged = fetchAndMergeDeviceDetail(deviceImei)
            if (merged != null) {
                applyDeviceManageInfo(merged)
                onFinished(merged)
            } else {
                onFinished(_deviceInfo.value)
            }
        }
    }

    /**
     * 与缓存设备的 imei 去除首尾空白后比较。
     */
    private fun cachedImeiMatches(cached: CurrentDeviceInfo, want: String): Boolean {
        // Compares the trimmed values. A cached device whose IMEI is null never matches.
        val w = want.trim()
        if (w.isEmpty()) return false
        return cached.imei?.trim() == w
    }

    /**
     * On success the system message is awaited before the toast id is set. Because sendSysMsg
     * swallows its own errors, a failed message never blocks the toast.
     */
    fun poweroffDevice(deviceImei: String) {
        launchRequest {
            _isLoading.value = true
            try {
                val response = withContext(Dispatchers.IO) {
                    poweroffDeviceRequest(deviceImei)
                }
                if (response.status != 0) {
                    errorMessage.value = response.msg.orEmpty().ifEmpty { "关机失败" }
                } else {
                    // Falls back to the generic word for device when no name is known yet.
                    val name = _deviceInfo.value?.deviceName ?: "设备"
                    sendSysMsg("${name}设备关机成功")
                    _toastResId.value = R.string.device_manage_toast_power_off_ok
                }
            } catch (e: Exception) {
                errorMessage.value = e.message ?: "网络请求失败"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Follows the same request, error and success pattern as poweroffDevice, with its own failure
     * text and toast.
     */
    fun restartDevice(deviceImei: String) {
        launchRequest {
            _isLoading.value = true
            try {
                val response = withContext(Dispatchers.IO) {
                    restartDeviceRequest(deviceImei)
                }

                if (response.status != 0) {
                    errorMessage.value = response.msg.orEmpty().ifEmpty { "重启失败" }
                } else {
                    val name = _deviceInfo.value?.deviceName ?: "设备"
                    sendSysMsg("${name}设备重启成功")
                    _toastResId.value = R.string.device_manage_toast_reboot_ok
                }
            } catch (e: Exception) {
                errorMessage.value = e.message ?: "网络请求失败"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Follows the same pattern again, for a factory reset.
     */
    fun factoryReset(deviceImei: String) {
        launchRequest {
            _isLoading.value = true
            try {
                val response = withContext(Dispatchers.IO) {
                    factoryResetRequest(deviceImei)
                }
                if (response.status != 0) {
                    errorMessage.value = response.msg.orEmpty().ifEmpty { "恢复出厂设置失败" }
                } else {
                    val name = _deviceInfo.value?.deviceName ?: "设备"
                    sendSysMsg("${name}设备恢复出厂设置成功")
                    _toastResId.value = R.string.device_manage_toast_factory_ok
                }
            } catch (e: Exception) {
                errorMessage.value = e.message ?: "网络请求失败"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * The new name is applied locally only when details are already loaded. It is not re-fetched
     * from the server.
     */
    fun updateDeviceName(deviceImei: String, deviceName: String) {
        launchRequest {
            _isLoading.value = true
            try {
                val response = withContext(Dispatchers.IO) {
                    updateDeviceNameRequest(deviceImei, deviceName)
                }
                if (response.status != 0) {
                    errorMessage.value = response.msg.orEmpty().ifEmpty { "修改名称失败" }
                } else {
                    _deviceInfo.value?.let { best ->
                        applyDeviceManageInfo(best.copy(deviceName = deviceName))
                    }
                    sendSysMsg("$deviceName 名称已成功修改")
                    // Tip text priority: a non-empty String in data, then a non-empty msg, then
                    // "". For example data null and msg "ok" gives "ok".
                    val raw = (response.data as? String)?.takeIf { it.isNotEmpty() }
                        ?: response.msg.orEmpty().takeIf { it.isNotEmpty() }
                        ?: ""
                    // Even "" is non-null, so observers still fire. The UI then clears it with
                    // consumeDeviceNameUpdateTip.
                    _deviceNameUpdateTip.value = raw
                }
            } catch (e: Exception) {
                errorMessage.value = e.message ?: "网络请求失败"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * 解绑：成功后更新 [AppDeviceListHelper] 本地列表并发送 EVENT_DEVICE_UNBOUND 事件。
     */
    fun unbindDevice(deviceImei: String, deviceName: String) {
        // On success the steps run in a set order: local list, then the unbound event, then the
        // system message, then the success flag. Screens reacting to the event therefore already
        // see the updated list.
        launchRequest {
            _isLoading.value = true
            try {
                val response = withContext(Dispatchers.IO) {
                    unbindDeviceRequest(deviceImei)
                }
                if (response.status != 0) {
                    errorMessage.value = response.msg.orEmpty().ifEmpty { "解绑失败" }
                } else {
                    AppDeviceListHelper.applyLocalUnbind(deviceImei)
                    EventBus.getDefault().post(MyEvent(EventTag.EVENT_DEVICE_UNBOUND, deviceImei))
                    sendSysMsg("您已成功解绑设备$deviceName")
                    _unbindSuccess.value = true
                }
            } catch (e: Exception) {
                errorMessage.value = e.message ?: "网络请求失败"
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun getUserDeviceFlowAd(deviceImei: String, callback: (Boolean) -> Unit){
        launchRequest {
            // Shows the ad only for status 0 with data true; failures read as no ad.
            userDeviceFlowAdCheck(deviceImei, callback)
        }
    }

    /**
     * 修改 WiFi：请求成功（status == 0）后轮询命令结果（1 秒间隔，最多 10 次）。
     * @param currentWifiName 修改前的 WiFi 名称，用于判断是 ssid 还是 ssid_pwd 或 pwd
     */
    fun updateWifiInfo(
        deviceImei: String,
        wifiType: Int,
        name: String,
        password: String?,
        currentWifiName: String
    ) {
        // No finally block resets isLoading here, because polling goes on after this coroutine
        // ends. Each exit path, including the poll callback, clears it instead.
        launchRequest {
            _isLoading.value = true
            try {
                // 无变化则不请求，给出提示
                val cmd = when {
                    // Chooses the command to poll from what changed. A new name with a password
                    // gives "ssid_pwd", a new name alone gives "ssid", and a password alone gives
                    // "pwd".
                    name != currentWifiName && !password.isNullOrEmpty() -> "ssid_pwd"
                    name != currentWifiName -> "ssid"
                    !password.isNullOrEmpty() -> "pwd"
                    else -> {
                        // Neither the name nor the password changed, so no request is sent and
                        // loading is cleared before returning.
                        errorMessage.value = "无需修改"
                        _isLoading.value = false
                        return@launchRequest
                    }
                }
                // Tracked only once a real change is about to be sent.
                TrackingUtil.trackClick(1031030032037L) // 修改wifi按钮 TAG
                val response = withContext(Dispatchers.IO) {
                    updateWifiInfoRequest(deviceImei, wifiType, name, password)
                }
                if (response.status == 0) {
                    // Polls up to 10 times, one second apart. The success flag is only set once
                    // the device confirms the command.
                    pollCmdResult(cmd, deviceImei, 10) { success ->
                        if (success) {
                            val before = _deviceInfo.value
                            before?.let {
                                // wifiType 1 patches the 2.4G name. Any other value patches
                                // wifi5GName.
                                val patched =
                                    if (wifiType == 1) it.copy(wifiName = name)
                                    else it.copy(wifi5GName = name)
                                applyDeviceManageInfo(patched)
                            }
                            // The poll callback is not a suspend function, so the message is sent
                            // in its own coroutine. The success flag below is set without waiting
                            // for it.
                            viewModelScope.launch {
                                val label = before?.deviceName ?: "设备"
                                sendSysMsg("${label}设备WiFi修改成功")
                            }
                            _wifiUpdateSuccess.value = true
                        } else {
                            errorMessage.value = "请稍后查看修改结果"
                        }
                        _isLoading.value = false
                    }
                } else {
                    errorMessage.value = response.msg.orEmpty().ifEmpty { "设置失败" }
                    _isLoading.value = false
                }
            } catch (e: Exception) {
                errorMessage.value = e.message ?: "网络请求失败"
                _isLoading.value = false
            }
        }
    }

    fun updateSleep(deviceImei: String, cmdValue: Int) {
        launchRequest {
            _isLoading.value = true
            try {
                val response = withContext(Dispatchers.IO) {
                    updateSleepRequest(deviceImei, cmdValue)
                }
                if (response.status == 0) {
                    // On confirmation, cmdValue is stored locally as defaultMin.
                    pollCmdResult("shutdown_timeout_modify", deviceImei, 10) { success ->
                        if (success) {
                            _deviceInfo.value?.let { current ->
                                applyDeviceManageInfo(
                                    current.copy(defaultMin = cmdValue)
                                )
                            }
                            _sleepUpdateSuccess.value = true
                        } else {
                            errorMessage.value = "请稍后查看修改结果"
                        }
                        _isLoading.value = false
                    }
                } else {
                    errorMessage.value = response.msg.orEmpty().ifEmpty { "设置失败" }
                    _isLoading.value = false
                }
            } catch (e: Exception) {
                errorMessage.value = e.message ?: "网络请求失败"
                _isLoading.value = false
            }
        }
    }

    /**
     * CMD 轮询：1 秒间隔，最多 maxRetries 次。data 判定：字符串 "0"/"false"/空 失败，其余成功。
     */
    private fun pollCmdResult(
        cmd: String,
        deviceImei: String,
        maxRetries: Int,
        callback: (Boolean) -> Unit
    ) {
        // The retry counter is shared by every scheduled check. With maxRetries 10, failures take
        // it from 10 down to 0, and the tenth failed request reports false after about ten
        // seconds.
        var retryCount = maxRetries

        fun checkResult() {
            launchRequest {
                try {
                    val response = pollCmdResultRequest(cmd, deviceImei)
                    // A response with status 0 but a data value that does not count as success is
                    // treated as a failed try, not as a final result.
                    if (response.status == 0 && isCmdResultSuccess(response.data)) {
                        callback(true)
                    } else if (--retryCount <= 0) {
                        callback(false)
                    } else {
                        handler.postDelayed({ checkResult() }, 1000L)
                    }
                } catch (e: Exception) {
                    // An exception uses up a try in the same way a negative response does.
                    if (--retryCount <= 0) callback(false)
                    else handler.postDelayed({ checkResult() }, 1000L)
                }
            }
        }

        // The first check is delayed too, so the device gets a second before the first query.
        handler.postDelayed({ checkResult() }, 1000L)
    }

    /**
     * 判定轮询返回的 data 是否表示命令执行成功。
     */
    internal fun isCmdResultSuccess(data: Any?): Boolean =
        when (data) {
            null -> false
            is Boolean -> data
            is Number -> data.toInt() != 0
            is String -> {
                val t = data.trim()
                t.isNotEmpty() && t != "0" && t.lowercase() != "false"
            }
            else -> true
        }

    /**
     * All errors are swallowed, so a failed system message never changes the result reported for
     * the command that triggered it.
     */
    internal suspend fun sendSysMsg(msgContent: String) {
        try {
            withContext(Dispatchers.IO) {
                sendSysMsgRequest(msgContent)
            }
        } catch (_: Exception) {
            // 发送失败时忽略
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Only pending retry runnables are removed. A check request already in flight is not
        // cancelled by this line.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 合并 getCardStatusByDevice 结果与本地缓存，规则：
     * - deviceName：优先非占位名（先接口后缓存），其次任一非空名
     * - productType：缓存非 0 时用缓存，否则用接口
     * - 字符串字段优先接口非空值，否则用缓存；布尔字段取或
     * - 其余字段沿用 [incoming]
     */
    private fun mergeDeviceManageInfo(incoming: DeviceHomeApiResponse, fallback: DeviceHomeApiResponse?): DeviceHomeApiResponse {
        // With no local data the server response is used unchanged.
        if (fallback == null) {
            LogUtils.d(VM_LOG_TAG_IMEI, "merge | no fallback, use api raw only")
            return incoming
        }
        // Example: incoming is the placeholder and fallback is "Home", which gives "Home".
        // Incoming is the placeholder and fallback is null, which keeps the placeholder. Both
        // blank gives null.
        val preferredName = when {
            !incoming.deviceName.isNullOrBlank() && incoming.deviceName != PLACEHOLDER_DEVICE_NAME -> incoming.deviceName
            !fallback.deviceName.isNullOrBlank() && fallback.deviceName != PLACEHOLDER_DEVICE_NAME -> fallback.deviceName
            !incoming.deviceName.isNullOrBlank() -> incoming.deviceName
            else -> fallback.deviceName?.takeIf { it.isNotBlank() }
        }
        // A blank preferred value counts as missing. For example, an incoming wifiName "  " with a
        // fallback "A" gives "A". The fallback is returned as-is, even if it is null or blank.
        fun pick(preferred: String?, fb: String?) = preferred?.takeIf { it.isNotBlank() } ?: fb
        // Booleans are ORed, so a true flag from local data stays true even when the server
        // reports false. productType favours the cache, unlike the string fields. A wifiChannel of
        // 0 counts as missing.
        return incoming.copy(
            deviceImei = pick(incoming.deviceImei, fallback.deviceImei),
            deviceName = preferredName,
            productType = fallback.productType.takeIf { it != 0 } ?: incoming.productType,
            imei = pick(incoming.imei, fallback.imei),
            imei1 = pick(incoming.imei1, fallback.imei1),
            imei2 = pick(incoming.imei2, fallback.imei2),
            iccid = pick(incoming.iccid, fallback.iccid),
            wifiName = pick(incoming.wifiName, fallback.wifiName),
            wifi5GName = pick(incoming.wifi5GName, fallback.wifi5GName),
            fiveG = incoming.fiveG || fallback.fiveG,
            wifiChannel = if (incoming.wifiChannel != 0) incoming.wifiChannel else fallback.wifiChannel,
            switchSim = incoming.switchSim || fallback.switchSim,
            supportSleep = incoming.supportSleep || fallback.supportSleep,
            defaultMin = incoming.defaultMin ?: fallback.defaultMin,
            supportOtaUpgrade = incoming.supportOtaUpgrade || fallback.supportOtaUpgrade,
            supportShutdown = incoming.supportShutdown || fallback.supportShutdown,
            version = pick(incoming.version, fallback.version),
            newVersion = pick(incoming.newVersion, fallback.newVersion),
            webUrl = pick(incoming.webUrl, fallback.webUrl),
            blackList = incoming.blackList || fallback.blackList,
            onlineState = incoming.onlineState || fallback.onlineState,
            realnameState = incoming.realnameState || fallback.realnameState,
            storeId = pick(incoming.storeId, fallback.storeId),
            storePlatform = incoming.storePlatform ?: fallback.storePlatform,
        )
    }

    /**
     * Tells null and blank apart in log lines, which a plain string template would not.
     */
    private fun toLogValueForVm(s: String?): String = when {
        s == null -> "null"
        s.isBlank() -> "<empty>"
        else -> s
    }
}
