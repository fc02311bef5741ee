/*
 * Holds the state of the device home screen as LiveData and fills it from the device page API,
 * from cached device data and from several follow-up requests. loadDeviceHomeInfo serialises loads
 * through devicePageLoadLock and devicePageLoadJob. executeLoadDeviceHomeInfo fetches the list,
 * picks the current device from the bind target, the stored device, the previous selection or the
 * tab index, and writes it to DeviceInfoManager and SharedPreferences. It then runs the popup,
 * banner, tooltip and recommendation steps in parallel. switchDevice, onDeviceUnbound and
 * updateNetworkIsp edit deviceList and lastDevicePageRecords in place, and the two must keep the
 * same indices.
 */
package com.obnotec.zliot.ui.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.network.AppIconConfigResponse
import com.obnotec.zliot.data.network.HomeRecommendItem
import com.obnotec.zliot.ui.device.dialog.FestivalCampaignPopupData
import com.obnotec.zliot.utils.LogUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.obnotec.zliot.core.AppDeviceListHelper
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.DevicePageRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.SharedPreferencesUtils
import kotlinx.coroutines.coroutineScope
import com.obnotec.zliot.data.model.MarketingGiftTipItem
import com.obnotec.zliot.data.model.SplashAdvertModel
import com.obnotec.zliot.manager.AutoMarketingBannerHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.obnotec.zliot.ui.device.dialog.toFestivalCampaignPopupData
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.utils.DeviceUtils
import android.os.Handler
import android.os.Looper
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.delay
import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import com.obnotec.zliot.utils.CenterToast
import com.google.gson.JsonParser


/**
 * 设备模块 ViewModel
 */
class DeviceViewModel : BaseViewModel() {

    /**
     * Set true when the page API returns records or a cached device is restored. Set false when
     * the list comes back empty or when the last device is unbound.
     */
    private val _hasDevice = MutableLiveData<Boolean>()

    val hasDevice: LiveData<Boolean> = _hasDevice

    /**
     * Starts false and is only ever posted true, once a device page response succeeds, whether or
     * not that response carried records. postValue lets it be set from any thread.
     */
    private val _devicePageLoadEnd = MutableLiveData<Boolean>(false)

    val devicePageLoadEnd: LiveData<Boolean> = _devicePageLoadEnd

    private val _deviceName = MutableLiveData<String>()

    val deviceName: LiveData<String> = _deviceName

    private val _deviceSku = MutableLiveData<String?>()

    val deviceSku: LiveData<String?> = _deviceSku

    /**
     * True only when more than one device is listed. The cache restore paths use the cached list
     * size instead, so this can be true while deviceList holds a single row.
     */
    private val _showDeviceSwitch = MutableLiveData<Boolean?>()

    val showDeviceSwitch: LiveData<Boolean?> = _showDeviceSwitch

    /** 访客模式，由 TokenManager 驱动 UI */
    val visitorMode: LiveData<Boolean> = TokenManager.visitorMode

    /**
     * Sum of the four unread counters from userMessageNums. It is left unchanged when that request
     * fails.
     */
    private val _messageCount = MutableLiveData<Int>()

    val messageCount: LiveData<Int> = _messageCount

    /** 当前显示的设备信息 */
    private val _deviceInfo = MutableLiveData<DeviceHomeInfo?>()

    val deviceInfo: LiveData<DeviceHomeInfo?> = _deviceInfo
    
    /**
     * Rows map one to one, in the same order, to lastDevicePageRecords. switchDevice and
     * executeLoadDeviceHomeInfo read a raw record by this list's index, so both lists must be
     * filtered or rebuilt together.
     */
    private val _deviceList = MutableLiveData<List<DeviceHomeInfo>>()

    val deviceList: LiveData<List<DeviceHomeInfo>> = _deviceList
    
    /**
     * Index into deviceList of the device on screen. During resolution in
     * executeLoadDeviceHomeInfo it is also the fallback when no id, iccid or imei matches.
     */
    private val _currentDeviceIndex = MutableLiveData<Int>()

    val currentDeviceIndex: LiveData<Int> = _currentDeviceIndex

    /**
     * Runs before every property declared below this block is initialised.
     * hydrateDeviceHomeFromPersistedCache may therefore touch only the fields declared above it.
     * Moving this block up, or those fields down, would make it write to uninitialised properties.
     */
    init {
        hydrateDeviceHomeFromPersistedCache()
    }

    /** 通知列表 */
    private val _noticeList = MutableLiveData<List<NoticeItem>>()

    val noticeList: LiveData<List<NoticeItem>> = _noticeList

    /**
     * Receives either a coupon packet (type 6) or a non-holiday home popup from
     * loadHomePopupConfig. clearPopupConfig resets it to null once the popup has been shown.
     */
    private val _popupConfig = MutableLiveData<PopupConfig>()

    val popupConfig: LiveData<PopupConfig> = _popupConfig

    private val _festivalCampaignPopup = MutableLiveData<FestivalCampaignPopupData?>()

    val festivalCampaignPopup: LiveData<FestivalCampaignPopupData?> = _festivalCampaignPopup


    /**
     * Holds the getReAuthTipInfo tipType (2, 3 or 4) while a second-auth dialog should show.
     * clearSecondAuthTipType resets it.
     */
    private val _secondAuthTipType = MutableLiveData<Int?>()

    val secondAuthTipType: LiveData<Int?> = _secondAuthTipType
    
    /**
     * Starts true. switchDevice and hideWifiTooltip set it false, and checkWifiTooltip overwrites
     * it from the server only for an online device.
     */
    private val _showWifiTooltip = MutableLiveData<Boolean>(true)

    val showWifiTooltip: LiveData<Boolean> = _showWifiTooltip
    
    /**
     * Posted true when refresh is called within one minute of the last accepted refresh.
     * resetUpdateTimeInfoShown clears it.
     */
    private val _showUpdateTimeInfo = MutableLiveData<Boolean>(false)

    val showUpdateTimeInfo: LiveData<Boolean> = _showUpdateTimeInfo
    
    /**
     * Set by checkRecoverStatus and recoverDevice from the active card state 5 and from the
     * five-minute recover window stored per device.
     */
    private val _canRecover = MutableLiveData<Boolean>(false)

    val canRecover: LiveData<Boolean> = _canRecover

    // 最新推荐区域参数
    private val _accelerateZoneConf =
        MutableLiveData<AccelerateZoneConfResponse?>()

    val accelerateZoneConf: LiveData<AccelerateZoneConfResponse?> = _accelerateZoneConf
    
    /**
     * Label for the recover button. It is empty when the card state is not 5; otherwise
     * checkRecoverStatus picks one of two fixed labels.
     */
    private val _recoverButtonText = MutableLiveData<String>("")

    val recoverButtonText: LiveData<String> = _recoverButtonText
    
    private val _showHuaweiPermissionTips = MutableLiveData<Boolean>()

    val showHuaweiPermissionTips: LiveData<Boolean> = _showHuaweiPermissionTips
    
    private val _showLocationPermissionDialog = MutableLiveData<Boolean>()

    val showLocationPermissionDialog: LiveData<Boolean> = _showLocationPermissionDialog
    
    private val _showGpsLocationDialog = MutableLiveData<Boolean>()

    val showGpsLocationDialog: LiveData<Boolean> = _showGpsLocationDialog
    
    /**
     * Only refresh posts to this, after a pull refresh that passed the one-minute limit.
     */
    private val _toastMessage = MutableLiveData<String?>()

    val toastMessage: LiveData<String?> = _toastMessage

    /** 设备页加载锁：禁止重入，避免并发触发时竞态 */
    internal val devicePageLoadLock = Any()

    /** 最后一次设备首页数据加载任务 */
    private var devicePageLoadJob: Job? = null

    /** 记录最近一次加载入口，写入日志便于关联 UI 触发链 */
    private var devicePageLoadTrigger: String = "unspecified"

    /** 设备页加载序号 */
    internal var devicePageLoadSeq = 0

    /** 最近一次切换的设备 ID，仅用于日志 */
    private var lastSwitchDeviceIdForLog: String? = null

    /** 缓存最近一次设备页的原始 records */
    private var lastDevicePageRecords: List<DeviceHomeApiResponse> = emptyList()

    /** 切换设备序号 */
    private var switchDeviceSeq = 0

    /** 首頁二次認證（tipType 2/3/4）關閉後續拉彈窗列表 */
    private var pendingHomePopupAfterSecondAuth = false

    /** 二次认证弹窗是否已触发显示 */
    private var isSecondAuthDialogShowing = false

    /**
     * The trimmed imei passed to onDeviceUnbound. While it is set, resolution ignores a stored or
     * in-memory device with this imei. It is cleared after each load that either applies a device
     * or finds none.
     */
    private var lastUnboundImei: String? = null

    /**
     * Set true by checkLocationPermission when fine location is not granted. The UI resets it
     * through resetRequestLocationPermission.
     */
    private val _requestLocationPermission = MutableLiveData<Boolean>()

    val requestLocationPermission: LiveData<Boolean> = _requestLocationPermission
    
    /**
     * Set by checkMenuBubbleTips to a fixed label when a coupon exists and to empty when none
     * does.
     */
    private val _menuRechargeBubbleText = MutableLiveData<String>()

    val menuRechargeBubbleText: LiveData<String> = _menuRechargeBubbleText

    private val _menuDeviceBubbleText = MutableLiveData<String>()

    val menuDeviceBubbleText: LiveData<String> = _menuDeviceBubbleText
    
    /**
     * Replaced on every loadBannerList call. A failed advert request replaces it with an empty
     * list.
     */
    private val _bannerList = MutableLiveData<List<com.obnotec.zliot.data.model.SplashAdvertModel>?>()

    val bannerList: LiveData<List<com.obnotec.zliot.data.model.SplashAdvertModel>?> = _bannerList

    /** 营销礼品文案列表 */
    private val _bannerGiftList = MutableLiveData<List<com.obnotec.zliot.data.model.MarketingGiftTipItem>>()

    val bannerGiftList: LiveData<List<com.obnotec.zliot.data.model.MarketingGiftTipItem>> = _bannerGiftList

    /** Banner 配置列表 */
    private var noticeBannerList: List<SplashAdvertModel> = emptyList()

    /** 推荐套餐/增值包列表 */
    private val _recommendComboList = MutableLiveData<List<HomeRecommendItem>>(emptyList())

    /**
     * Starts empty and is replaced only when homeRecommend succeeds with data. A failed request
     * leaves the previous list in place.
     */
    val recommendComboList: LiveData<List<HomeRecommendItem>> = _recommendComboList
    
    /** 折扣/优惠提示文案 */
    private val _benefitsTipsShow = MutableLiveData<Boolean>(false)

    /**
     * True only when generalConf enables the home page, generalCheckShow returns true and the tip
     * was not closed in the last 12 hours. closeBenefitsTips sets it false.
     */
    val benefitsTipsShow: LiveData<Boolean> = _benefitsTipsShow

    /** 福利中心横幅文案 */
    private val _benefitsTipsTxt = MutableLiveData<String>("福利中心")

    val benefitsTipsTxt: LiveData<String> = _benefitsTipsTxt
    
    /** 应用图标配置 */
    private val _appIconConfig = MutableLiveData<AppIconConfigResponse?>()

    val appIconConfig: LiveData<AppIconConfigResponse?> = _appIconConfig

    /** 推荐套餐倒计时 */
    private val _recommendComboTime = MutableLiveData<Int>(0)

    /**
     * Seconds left on the recommendation countdown. It is set from recommendComboDuration or from
     * the stored start time, then lowered by one each second by the handler runnable.
     */
    val recommendComboTime: LiveData<Int> = _recommendComboTime

    /** 推荐套餐/增值包倒计时时长（秒） */
    private val recommendComboDuration = 1800

    /**
     * Posts to the main looper, so the countdown runnable can write LiveData through value.
     */
    private val recommendComboHandler = android.os.Handler(android.os.Looper.getMainLooper())

    /**
     * The one pending countdown runnable. startRecommendComboCountdown stops it before posting a
     * new one, so only one countdown ticks at a time.
     */
    private var recommendComboCountdownRunnable: Runnable? = null

    /**
     * Wall-clock time of the last refresh that passed the one-minute limit. Its initial 0 lets the
     * first non-forced refresh through.
     */
    private var refreshTime = 0L

    internal fun logFestivalPopup(message: String) {
        LogUtils.i(FESTIVAL_POPUP_LOG, message)
    }
    
    /**
     * Replaces the list outright. checkBenefitsTips and closeBenefitsTips also write it, so
     * whichever call writes last wins.
     */
    fun updateNoticeList(newList: List<NoticeItem>) {
        _noticeList.value = newList
    }

    fun resetUpdateTimeInfoShown() {
        _showUpdateTimeInfo.value = false
    }

    fun resetLocationPermissionDialog() {
        _showLocationPermissionDialog.value = false
    }
    
    fun resetGpsLocationDialog() {
        _showGpsLocationDialog.value = false
    }
    
    fun hideHuaweiPermissionTips() {
        _showHuaweiPermissionTips.value = false
    }
    
    /**
     * Acts at most once every seven days: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms since the
     * stored last_request_time. The time is saved before the permission check, so a denied or
     * dismissed request still waits the full week. If permission is granted the GPS check runs;
     * otherwise the UI is asked to request it.
     */
    fun checkLocationPermission() {
        // Returns without recording a time when the application instance is not available.
        val app = com.obnotec.zliot.core.MyApp.instance ?: return
        val sharedPref = app.getSharedPreferences("location_permission", android.content.Context.MODE_PRIVATE)
        val lastDisplayTime = sharedPref.getLong("last_request_time", 0)
        val currentTime = System.currentTimeMillis()
        val sevenDaysInMs = 7 * 24 * 60 * 60 * 1000L
        
        if (currentTime - lastDisplayTime >= sevenDaysInMs) {
            sharedPref.edit().putLong("last_request_time", currentTime).apply()
            
            if (app.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                checkGpsEnabled()
            } else {
                showLocationPurposeTipsThenRequest()
            }
        }
    }
    
    /**
     * Raises the GPS dialog only when the GPS provider is off. This method never sets the flag
     * back to false; resetGpsLocationDialog does that.
     */
    fun checkGpsEnabled() {
        val app = com.obnotec.zliot.core.MyApp.instance ?: return
        val locationManager = app.getSystemService(android.content.Context.LOCATION_SERVICE) as android.location.LocationManager
        val isGpsEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
        
        if (!isGpsEnabled) {
            _showGpsLocationDialog.value = true
        }
    }
    
    /**
     * Only sets the flag; this class does not request the permission itself.
     */
    private fun showLocationPurposeTipsThenRequest() {
        _requestLocationPermission.value = true
    }
    
    fun resetRequestLocationPermission() {
        _requestLocationPermission.value = false
    }
    
    fun showLocationPermissionDenied() {
        _showLocationPermissionDialog.value = true
    }

    /** OTA 完成后刷新首页设备信息，结束后回调 onComplete */
    fun refreshDevicePageForOta(onComplete: () -> Unit) {
        // Calls executeLoadDeviceHomeInfo directly, outside devicePageLoadLock and
        // devicePageLoadJob. It therefore neither skips nor cancels a tracked load and may run
        // beside one. Exceptions are swallowed so that onComplete still runs when the load fails.
        viewModelScope.launch {
            try {
                executeLoadDeviceHomeInfo()
            } catch (_: Exception) {
            }
            onComplete()
        }
    }

    /** 加载首页设备信息；已有加载在进行中且非强制刷新时跳过 */
    fun loadDeviceHomeInfo(trigger: String = "unspecified", forceRefresh: Boolean = false) {
        // The trigger is stored before the lock is taken. A call that ends up skipped still
        // replaces devicePageLoadTrigger, so later log lines and the popup chain report this
        // caller.
        devicePageLoadTrigger = trigger
        // The check and the launch happen under one lock, so two callers cannot both see no active
        // job and start two loads.
        synchronized(devicePageLoadLock) {
            val job = devicePageLoadJob
            // A forced call cancels the running load. Cancellation takes effect at that load's
            // next suspension point, so it may already have written some LiveData before it stops.
            if (forceRefresh) {
                job?.cancel()
                devicePageLoadJob = null
            } else if (job != null && job.isActive) {
                LogUtils.d("DeviceViewModel", "loadDeviceHomeInfo skipped: device page in flight (align uni-app)")
                logDeviceHomeTrace(
                    "loadDeviceHomeInfo SKIPPED in_flight trigger=" + trigger + " " +
                        deviceMemorySnapshotForLog() + " lastSwitchSeq=" + switchDeviceSeq +
                        " lastSwitchId=" + lastSwitchDeviceIdForLog +
                        " bindIccid=" + DeviceHomeDebugLog.iccidTail(DeviceInfoManager.getAddDeviceBindIccid()) +
                        " bindImei=" + DeviceHomeDebugLog.imeiTail(DeviceInfoManager.getAddDeviceBindImei())
                )
                return
            }
            logDeviceHomeTrace(
                "loadDeviceHomeInfo START willRun seq=" + (devicePageLoadSeq + 1) + " trigger=" + trigger +
                    " bindIccid=" + DeviceHomeDebugLog.iccidTail(DeviceInfoManager.getAddDeviceBindIccid()) +
                    " bindImei=" + DeviceHomeDebugLog.imeiTail(DeviceInfoManager.getAddDeviceBindImei()) + " " +
                    deviceMemorySnapshotForLog() + " lastSwitchSeq=" + switchDeviceSeq +
                    " lastSwitchId=" + lastSwitchDeviceIdForLog +
                    " mgrImei=" + DeviceHomeDebugLog.imeiTail(DeviceInfoManager.getDeviceImei())
            )
            // launch returns at once, so the job is stored before the load body runs. The finished
            // job stays referenced, but isActive then reports false and the next call goes ahead.
            devicePageLoadJob = viewModelScope.launch {
                executeLoadDeviceHomeInfo()
            }
        }
    }

    companion object {
        private const val BENEFITS_TIPS_CLOSE_TIME_KEY = "closeBenefitsTips2"
        private const val BENEFITS_TIPS_EXPIRE_TIME = 43200000L
        private const val FESTIVAL_POPUP_LOG = "FestivalPopup"
    }

    /**
     * 设备解绑后：从本地 [deviceList] 移除、刷新游标与展示，并强制重新加载首页信息。
     */
    fun onDeviceUnbound(imei: String?) {
        // Trimming makes " X" and "X" match. A null or blank imei does nothing.
        val im = imei?.trim().orEmpty()
        if (im.isEmpty()) return
        lastUnboundImei = im
        AppDeviceListHelper.applyLocalUnbind(im)

        val current = _deviceList.value.orEmpty()
        // Rows are removed by trimmed imei from both deviceList and lastDevicePageRecords, so
        // their indices stay aligned for switchDevice.
        val updated = current.filter { it.imei?.trim() != im }

        lastDevicePageRecords = lastDevicePageRecords.filter { it.deviceImei?.trim() != im }

        // If no device remains, the screen is emptied. Otherwise the first remaining device is
        // shown, whatever was selected before.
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
            _currentDeviceIndex.value = 0
            _deviceInfo.value = first
            _deviceName.value = first.deviceName
            _deviceSku.value = first.specification
            _showDeviceSwitch.value = updated.size > 1
        }
        logDeviceHomeTrace(
            "onDeviceUnbound imei=${DeviceHomeDebugLog.imeiTail(im)} remaining=${updated.size}"
        )
        // The reload is forced, so a load already in flight is cancelled and a fresh list is
        // fetched instead of this call being skipped.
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
        // Matching is exact and untrimmed, and -1 means no field matched. Example: id blank, iccid
        // "A", imei "B", list [imei B, iccid A] → returns 1, because iccid is tried before imei.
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
        // The bind value is trimmed, but list values are compared as they are. Example: bind " X"
        // matches a row whose iccid2Show is "X", so a device found through its second card
        // resolves to that row.
        val b = bindIccid.trim()
        if (b.isEmpty()) return -1
        return deviceList.indexOfFirst {
            it.iccid == b ||
                it.iccid1Show == b ||
                it.iccid2Show == b ||
                it.iccid3Show == b
        }
    }

    /** 按 bindImei 查找首页列表中对应行的下标 */
    private fun indexOfDeviceInHomeListByBindImei(deviceList: List<DeviceHomeInfo>, bindImei: String): Int {
        // Example: bind "M " trims to "M" and matches the first row with imei "M". Blank input
        // returns -1 without scanning the list.
        val m = bindImei.trim()
        if (m.isEmpty()) return -1
        return deviceList.indexOfFirst { it.imei == m }
    }

    /** 持久化的设备不是「其他设备」，且其 id 与内存中设备的 id 均非空但不同 */
    private fun isExternalGlobalDeviceSwitch(stored: CurrentDeviceInfo?, memory: DeviceHomeInfo?): Boolean {
        // Example: stored id "B" and memory id "A" → true. Stored id "B" and memory id "B", a
        // stored device marked as other device, or a blank id on either side → false.
        val storedId = stored?.id?.takeIf { it.isNotBlank() }
        val memId = memory?.id?.takeIf { it.isNotBlank() }
        return stored != null &&
            !stored.isOtherDevice &&
            storedId != null &&
            memId != null &&
            storedId != memId
    }

    private fun matchesLastUnboundImei(imei: String?): Boolean {
        // False when no unbind is recorded, so a null or blank imei never matches.
        val last = lastUnboundImei?.trim().orEmpty()
        return last.isNotEmpty() && imei?.trim() == last
    }

    /**
     * 在新列表中解析当前设备：优先沿用内存里已选的下标与 id；
     * 若内存中的设备刚被解绑或 id 不在列表中，则返回 null。
     */
    private fun resolveCurrentDeviceFromMemorySelection(
        deviceList: List<DeviceHomeInfo>
    ): Pair<Int, DeviceHomeInfo>? {
        // The saved index is tried first and kept only if that row still has the same id;
        // otherwise the id is searched across the list. Example: memory id "A" saved at index 2,
        // new list [A, B] → index 2 is out of range, and the search finds A at 0.
        if (deviceList.isEmpty()) return null
        if (matchesLastUnboundImei(_deviceInfo.value?.imei)) return null
        val memId = _deviceInfo.value?.id ?: return null
        val memIdx = _currentDeviceIndex.value
        return if (memIdx != null && memIdx in deviceList.indices && deviceList[memIdx].id == memId) {
            memIdx to deviceList[memIdx]
        } else {
            val idx = deviceList.indexOfFirst { it.id == memId }
            if (idx >= 0) idx to deviceList[idx] else null
        }
    }

    /**
     * Thin wrappers over DeviceHomeDebugLog. imei, iccid and URLs are passed through its tail
     * helpers before logging.
     */
    private fun logDeviceHomeTrace(msg: String) = DeviceHomeDebugLog.vm(msg)

    private fun logDeviceHomeWarn(msg: String) = DeviceHomeDebugLog.vmWarn(msg)

    private fun bgUrlTailForLog(url: String?): String = DeviceHomeDebugLog.bgUrlTail(url)

    private fun deviceMemorySnapshotForLog(): String {
        val d = _deviceInfo.value
        val idx = _currentDeviceIndex.value
        return "mem[index=$idx, id=${d?.id}, imei=${DeviceHomeDebugLog.imeiTail(d?.imei)}, name=${d?.deviceName}, url=${bgUrlTailForLog(d?.fileUrlV2)}]"
    }

    /**
     * Lists at most maxRows rows, 5 by default, so a miss log stays short.
     */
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


    internal suspend fun executeLoadDeviceHomeInfo() {
        // In this class the sequence number appears only in log lines, where it ties the lines of
        // one run together.
        devicePageLoadSeq++
        val seq = devicePageLoadSeq
        val memoryAtStart = deviceMemorySnapshotForLog()
        logDeviceHomeTrace(
            "executeLoadDeviceHome START seq=$seq trigger=${devicePageLoadTrigger} $memoryAtStart"
        )

        //访客模式
        if (visitorMode.value == true) {
            logDeviceHomeTrace("executeLoadDeviceHome ABORT visitor seq=$seq")
            return
        }

        // When the other-device flag is stored, it is cleared first so it acts only once. The
        // current list row is then shown again, with an out-of-range index falling back to 0, and
        // its imei and iccid are written to SharedPreferences before the network request.
        if (MyApp.instance?.let { SharedPreferencesUtils.getIsOtherDevice(it) } == true) {
            MyApp.instance?.let {
                SharedPreferencesUtils.setIsOtherDevice(it, false)
            }

            val deviceList = _deviceList.value
            val index = _currentDeviceIndex.value ?: 0
            if (!deviceList.isNullOrEmpty()) {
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

        // Removes a benefits-tip close time older than 12 hours, so checkBenefitsTips later in
        // this load can show the tip again.
        checkBenefitsTipsExpired()

        // 请求参数（页码1, 每页99）
        val param = DevicePageRequest(
            pageNum = 1,
            pageSize = 99,
            // phone 从 UserInfo 获取，未取到时为 null
            userPhone = TokenManager.getUserInfo_2()?.phone
        )

        // No try surrounds this call, so an exception thrown here leaves the method. The failure
        // branch below handles only a response with a bad status or no data.
        val result = Api.deviceAppPage(param)
        // 响应 status=0 且 data 非 null 表示成功
        if (result.status == 0 && result.data != null) {
            _devicePageLoadEnd.postValue(true)
            val data = result.data

            val records = data.records
            // A null or empty records list is treated as the user having no devices.
            if (!records.isNullOrEmpty()) {
                // Kept so switchDevice and updateNetworkIsp can build CurrentDeviceInfo from the
                // raw record at the same index as the home row.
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

                // Both snapshots are taken before any LiveData changes below. Resolution therefore
                // compares the selection shown before this response with what DeviceInfoManager
                // held.
                val memoryBeforeResolve = _deviceInfo.value
                val storedBeforeResolve = DeviceInfoManager.getCurrentDevice()
                var index = 0
                var resolved: DeviceHomeInfo
                var resolvedBy = "unknown"
                var lockedByBindTarget = false
                // A selection marked as other device keeps its tab index and skips every lookup.
                // An index outside the new list falls back to 0. Example: saved index 4 with 3
                // rows → row 0.
                if (memoryBeforeResolve?.isOtherDevice == true) {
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
                    // Resolution order: bind iccid, bind imei, stored device, previous in-memory
                    // device, saved tab index, then row 0. Each step runs only if the earlier ones
                    // found nothing. Example: rows [A, B, C] and a bind iccid matching C's
                    // iccid2Show → index 2 with the bind lock set, and a stored id B is never
                    // consulted.
                    val bindIccidSnapshot = DeviceInfoManager.getAddDeviceBindIccid()
                    val bindImeiSnapshot = DeviceInfoManager.getAddDeviceBindImei()
                    val externalInput = isExternalGlobalDeviceSwitch(storedBeforeResolve, memoryBeforeResolve)
                    logDeviceHomeTrace(
                        "executeLoadDeviceHome RESOLVE_INPUT seq=$seq trigger=$devicePageLoadTrigger " +
                            "bindIccid=${DeviceHomeDebugLog.iccidTail(bindIccidSnapshot)} " +
                            "bindImei=${DeviceHomeDebugLog.imeiTail(bindImeiSnapshot)} " +
                            "prevMem=${prevMemDeviceSnapshotForLog(memoryBeforeResolve)} " +
                            "storedMgr=${storedDeviceSnapshotForLog(storedBeforeResolve)} " +
                            "externalGlobalSwitch=$externalInput"
                    )
                    var targetIndex = -1
                    if (!bindIccidSnapshot.isNullOrBlank()) {
                        targetIndex = indexOfDeviceInHomeListByBindIccid(deviceList, bindIccidSnapshot)
                        if (targetIndex >= 0) {
                            // A bind hit locks the result, so the memory selection below cannot
                            // replace it.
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
                        // The stored device is skipped when it is marked as other device or is the
                        // device just unbound. An unbind therefore cannot bring the removed device
                        // back through persisted state.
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
                        // The same guards apply to the previous in-memory device, which is tried
                        // only after the stored one misses.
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
                        // The saved index is accepted only when it falls inside the new list. An
                        // index from a longer old list falls through to 0.
                        _currentDeviceIndex.value?.let { saved ->
                            if (deviceList.indices.contains(saved)) {
                                targetIndex = saved
                                resolvedBy = "savedTabIndex($saved)"
                            }
                        }
                    }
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
                // Recomputed from the same pre-resolution snapshots, so it equals the
                // externalInput value logged above.
                val externalGlobalSwitch = isExternalGlobalDeviceSwitch(storedBeforeResolve, memoryBeforeResolve)
                // The memory selection may override the result only when none of the three
                // conditions holds. Example: stored id B and memory id A, neither marked as other
                // device → an external switch, so B, found by the stored step, is applied rather
                // than A.
                val skipMemoryOverrideExternal =
                    memoryBeforeResolve?.isOtherDevice == true || lockedByBindTarget || externalGlobalSwitch
                // 仅「已用 isOtherDevice 标记」、绑定锁定目标、全局切换在途时不以内存覆盖
                if (!skipMemoryOverrideExternal) {
                    // Returns null when memory is empty, holds the device just unbound, or holds a
                    // device no longer listed. In those cases the resolved device stands.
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
                                    "bindIccid=${DeviceHomeDebugLog.iccidTail(DeviceInfoManager.getAddDeviceBindIccid())} " +
                                    "bindImei=${DeviceHomeDebugLog.imeiTail(DeviceInfoManager.getAddDeviceBindImei())} " +
                                    "fromId=$resolvedId toId=${memDevice.id} " +
                                    "fromIndex=$index toIndex=$memIndex lastSwitchSeq=$switchDeviceSeq lastSwitchId=$lastSwitchDeviceIdForLog"
                            )
                        } else {
                            logDeviceHomeTrace(
                                "executeLoadDeviceHome MEMORY_KEEP seq=$seq sameAsResolved id=${memDevice.id} index=$memIndex"
                            )
                        }
                        // Applied whether or not the ids differ, so the index and the device
                        // always come from the same pair.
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
                // Only a warning. A device that differs from the last switchDevice target is
                // logged, not corrected.
                if (lastSwitchDeviceIdForLog != null && resolved.id != lastSwitchDeviceIdForLog) {
                    logDeviceHomeWarn(
                        "executeLoadDeviceHome APPLY_MISMATCH seq=$seq applyId=${resolved.id} " +
                            "lastSwitchId=$lastSwitchDeviceIdForLog memoryNow=${deviceMemorySnapshotForLog()}"
                    )
                }

                // 同步当前设备（按解析出的下标，而非 records 首条）
                _currentDeviceIndex.value = index

                // The index is set before the device, so an observer of deviceInfo that reads
                // currentDeviceIndex already sees the matching index.
                _deviceInfo.value = resolved
                _deviceName.value = resolved.deviceName
                _deviceSku.value = resolved.specification

                // 设备数量 > 1 显示切换入口
                _showDeviceSwitch.value = deviceList.size > 1

                // 完整缓存设备列表到本地
                persistAppDeviceListForMyCenter(records)

                // 更新本地存储 + 全局状态（与 [_currentDeviceIndex] 一致）
                val myApp = MyApp.instance
                // Global state is written only when the application instance exists.
                // records[index] is valid because deviceList was mapped from records in the same
                // order.
                if (myApp != null) {
                    val cur = records[index]
                    // The global imei prefers the record's imei and falls back to deviceImei,
                    // while the home row's imei is deviceImei alone. The two values may therefore
                    // differ for one device.
                    val imeiForGlobal = (cur.imei?.takeIf { it.isNotBlank() }
                        ?: cur.deviceImei).orEmpty()
                    logDeviceHomeTrace(
                        "executeLoadDeviceHome PERSIST_GLOBAL seq=$seq applyId=${resolved.id} " +
                            "applyImei=${DeviceHomeDebugLog.imeiTail(imeiForGlobal)} applyName=${resolved.deviceName} " +
                            "resolveBy=$resolvedBy mgrBefore=${storedDeviceSnapshotForLog(DeviceInfoManager.getCurrentDevice())}"
                    )
                    // total comes from the page response and isOtherDevice from the resolved row.
                    // Both replace what toCurrentDeviceInfo put in those fields.
                    val deviceInfo = cur.toCurrentDeviceInfo().copy(
                        total = data.total,
                        isOtherDevice = resolved.isOtherDevice
                    )
                    DeviceInfoManager.setCurrentDeviceInfo(deviceInfo)
                    SharedPreferencesUtils.setDeviceImei(myApp, imeiForGlobal)
                    SharedPreferencesUtils.setDeviceIccid(myApp, resolved.iccid)
                    SharedPreferencesUtils.setDeviceCategoryId(myApp, resolved.categoryId)
                }
                // The unbind guard lasts until the next load that applies a device or finds none.
                lastUnboundImei = null

                // Runs before the parallel steps, so the recover button matches the device just
                // applied.
                checkRecoverStatus(resolved)

                // 当前设备确定后，再并行发起后续请求
                val t1PipelineStarted = System.currentTimeMillis()
                logFestivalPopup(
                    "schedule homePopup right after deviceAppPage imei=${DeviceHomeDebugLog.imeiTail(resolved.imei)} " +
                        "parallelWith=banner,benefits,wifi,icon,recommend,realname,bubbles"
                )
                // coroutineScope waits for all eight child steps before returning. If one of them
                // throws, the others are cancelled and the exception propagates, and
                // loadAccelerateZoneConf is then not reached.
                coroutineScope {
                    launch { homePopupChain(t1PipelineStarted) }
                    launch { bannerAndBenefitsStep() }
                    launch { wifiTooltipStep() }
                    launch { appIconStep() }
                    launch { recommendComboStep() }
                    launch { realNameStateStep() }
                    launch { menuBubbleTipsStep() }
                    launch { realnameGiftCouponStep() }
                }
                // 拉取最新网络加速分区配置
                loadAccelerateZoneConf(resolved.imei)
            } else {
                // With no devices, the in-memory list, the cached JSON and DeviceInfoManager are
                // all cleared, but banners and the notice list still load.
                lastDevicePageRecords = emptyList()
                _hasDevice.value = false
                _deviceList.value = emptyList()
                _deviceInfo.value = null
                AppStorageManager.deviceList = "[]"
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
            // Only the error message changes. The device list, the selection and the cached state
            // stay as they were.
            errorMessage.value = errorMsg
        }
    }


    /** 加载最新推荐区域参数（status == 0 才视为有效，否则或出错时置空） */
    fun loadAccelerateZoneConf(deviceImei: String?) {
        // A blank imei clears the config at once without making a request.
        if (deviceImei.isNullOrBlank()) {
            _accelerateZoneConf.value = null
            return
        }
        viewModelScope.launch {
            try {
                // The request runs on the IO dispatcher, and the result is written back on the
                // launching dispatcher. A non-zero status or any exception leaves the config null.
                val response = withContext(Dispatchers.IO) {
                    Api.getAccelerateZoneConf(deviceImei)
                }
                _accelerateZoneConf.value = if (response.status == 0) response.data else null
            } catch (e: Exception) {
                _accelerateZoneConf.value = null
            }
        }
    }

    /** 请求 checkExistCoupon：返回 1 时充值 Tab 气泡显示「有券用」，否则清空；无当前设备时不请求 */
    suspend fun checkMenuBubbleTips() {
        // With no current device id, no request is made and the bubble is unchanged.
        val deviceId = _deviceInfo.value?.id ?: return
        try {
            val response = Api.checkExistCoupon(mapOf("deviceId" to deviceId))
            // A failed status or null data also leaves the bubble unchanged. Only data equal to 1
            // shows the label.
            if (response.status == 0 && response.data != null) {
                val hasAvailable = response.data == 1
                _menuRechargeBubbleText.value = if (hasAvailable) "有券用" else ""
            }
        } catch (e: Exception) {
            // 接口异常不更新气泡，保留上次状态
        }
    }

    /**
     * 刷新功能菜单气泡：在 viewModelScope 中调用 [checkMenuBubbleTips]。
     */
    fun refreshMenuBubbleTips() {
        viewModelScope.launch {
            checkMenuBubbleTips()
        }
    }

    /**
     * 拉取 pageAdvert 指定广告位的轮播广告列表（只取 [fetchPageAdvertBundle] 的 banners）。
     */
    private suspend fun fetchPageAdverts(showPlace: Int): List<SplashAdvertModel> =
        fetchPageAdvertBundle(showPlace).banners

    /**
     * 拉取 pageAdvert 指定广告位的广告，同时从同一份记录中解析营销礼物提示（giftList）。
     * 接口失败或无数据时返回空的轮播与提示列表。
     */
    private suspend fun fetchPageAdvertBundle(showPlace: Int): PageAdvertBundle {
        // A missing imei or userId is sent as an empty string rather than left out.
        val imei = _deviceInfo.value?.imei ?: ""
        val userId = TokenManager.userId ?: ""
        return try {
            // Requests up to 100 records for one showPlace in a single page.
            val params = buildMap {
                put("needAutoMarketing", 1)
                put("needMember", 1)
                put("pageNum", 1)
                put("pageSize", 100)
                put("showPlace", showPlace)
                put("userId", userId)
                put("deviceImei", imei)
            }
            val response = Api.pageAdvert(params)

            if (response.status == 0 && response.data != null) {
                val allRecords: List<SplashAdvertModel> = response.data.records ?: emptyList()

                // 从同一份 records 中解析营销礼物提示（由 AutoMarketingBannerHandler 处理）
                val giftTips = AutoMarketingBannerHandler.parseGiftTipsFromRecords(allRecords)

                // 轮播广告：保留 status=1，并剔除 linkLocation=5 的记录
                val banners = allRecords.filter {
                    it.status == 1 && it.linkLocation != 5
                }
                PageAdvertBundle(banners, giftTips)
            } else {
                PageAdvertBundle(emptyList(), emptyList())
            }
        } catch (e: Exception) {
            LogUtils.e("DeviceViewModel", "fetchPageAdverts(showPlace=$showPlace) error: ${e.message}")
            PageAdvertBundle(emptyList(), emptyList())
        }
    }

    /**
     * 加载首页广告轮播图片列表（广告位1），同时 emit 营销礼物提示（giftList）。
     */
    suspend fun loadBannerList() {
        // Example: a failed request returns an empty bundle, so bannerList becomes empty while
        // bannerGiftList keeps its last non-empty list.
        val bundle = fetchPageAdvertBundle(showPlace = 1)
        LogUtils.d("DeviceViewModel", "loadBannerList(showPlace=1) size=${bundle.banners.size}")
        _bannerList.value = bundle.banners

        // giftList 非空才更新，否则保留旧值
        val giftList = bundle.giftTips
        if (giftList.isNotEmpty()) {
            _bannerGiftList.value = giftList
        }
    }

    /**
     * 仅重新拉取主轮播广告位（广告位1）并更新 bannerList / bannerGiftList，不刷新功能菜单气泡。
     */
    fun reloadBannerList() {
        viewModelScope.launch {
            loadBannerList()
        }
    }

    /**
     * 加载首页通告条广告列表（广告位8）。
     */
    private suspend fun loadNoticeBannerList() {
        // Stored in a plain field, not in LiveData. It reaches the UI only when checkBenefitsTips
        // turns it into notice items.
        noticeBannerList = fetchPageAdverts(showPlace = 8)
        LogUtils.d("DeviceViewModel", "loadNoticeBannerList(showPlace=8) size=${noticeBannerList.size}")
    }

    /**
     * Both the request and the sum are guarded, so any failure leaves messageCount unchanged.
     */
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
                    if (it.status == 0 && it.data != null) {
                        val data = it.data
                        // Example: 2 system, 1 personal, 0 promotion and 3 service notices → 6.
                        _messageCount.value =
                            data.sysmsg + data.personmsg + data.promotionmsg + (data.serviceNoticemsg)
                    }
                }
            } catch (_: Exception) {

            }
        }
    }

    /**
     * True only when the bind target is in the list and is the device now applied, matched either
     * by id or by an equal non-blank imei. Example: the bind iccid misses, the bind imei finds row
     * 1, and row 1's id equals the applied id → true.
     */
    private fun shouldClearAddDeviceBindAfterApply(): Boolean {
        val bindIccid = DeviceInfoManager.getAddDeviceBindIccid()?.takeIf { it.isNotBlank() }
        val bindImei = DeviceInfoManager.getAddDeviceBindImei()?.takeIf { it.isNotBlank() }
        if (bindIccid == null && bindImei == null) return false
        val deviceList = _deviceList.value ?: return false
        val applied = _deviceInfo.value ?: return false
        // iccid 优先；找不到时用 imei 兜底查找同一台设备
        val bindIndex = when {
            // When bindIccid is null, the early return guarantees bindImei is non-null, and the
            // else branch relies on that.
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
    internal suspend fun requestHomePopupLikeUniShowBindDeviceTips() {
        // Runs the popup gate chain for the applied device. The bind target is cleared first, and
        // only when it matches that device.
        val bindIccid = DeviceInfoManager.getAddDeviceBindIccid()
        val bindImei = DeviceInfoManager.getAddDeviceBindImei()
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
                    "mgrImei=${DeviceHomeDebugLog.imeiTail(DeviceInfoManager.getDeviceImei())}",
            )
            // Only the bind iccid is cleared here.
            DeviceInfoManager.clearAddDeviceBindIccid()
        }
        val triggerHint = devicePageLoadTrigger
        logFestivalPopup(
            "CHAIN start trigger=$triggerHint apis=[getReAuthTipInfo → couponPacket → home/popup/show → CAMPAIGN?] " +
                "imei=${DeviceHomeDebugLog.imeiTail(_deviceInfo.value?.imei)} " +
                "iccid=${DeviceHomeDebugLog.iccidTail(_deviceInfo.value?.iccid)} " +
                "storePlatform=${_deviceInfo.value?.storePlatform}",
        )
        // Each of these gates returns with no popup: visitor mode, no device, an empty list or a
        // blank imei.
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
        // A second-auth prompt defers the rest of the chain. onSecondAuthDialogClosed resumes it
        // through pendingHomePopupAfterSecondAuth.
        val needShowReAuth = loadReAuthTipInfo(imei)
        if (needShowReAuth) {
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
        // Returns false for a blank imei, for any tipType other than 2, 3 or 4, and on any
        // exception. In each of these cases the popup chain continues.
        if (deviceImei.isNullOrBlank()) return false
        return try {
            logFestivalPopup("API0 REQ icc/app/telcomOperators/getReAuthTipInfo deviceImei=${DeviceHomeDebugLog.imeiTail(deviceImei)}")
            val response = Api.getReAuthTipInfo(deviceImei)
            val tipType = response.data?.tipType
            val showReAuthDialog = tipType in setOf(2, 3, 4)
            logFestivalPopup(
                "API0 RESP icc/app/telcomOperators/getReAuthTipInfo status=${response.status} tipType=$tipType " +
                    "willShowDialog=$showReAuthDialog msg=${response.msg}",
            )
            if (showReAuthDialog) {
                // With the showing flag set, a concurrent loadHomePopupConfig call marks itself
                // pending instead of showing a popup over the dialog.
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


    /**
     * Resumes the deferred chain at most once, because the pending flag is cleared before
     * launching. Closing the dialog with nothing pending only clears the showing flag.
     */
    fun onSecondAuthDialogClosed() {
        isSecondAuthDialogShowing = false
        if (!pendingHomePopupAfterSecondAuth) {
            logFestivalPopup("secondAuth closed, no pending homePopup")
            return
        }
        pendingHomePopupAfterSecondAuth = false
        logFestivalPopup("secondAuth closed → resume loadHomePopupConfig")
        viewModelScope.launch { loadHomePopupConfig() }
    }

    // Popup chain: coupon packet (type 6) first, then home popup, then holiday campaign (type 9)
    private suspend fun loadHomePopupConfig() {
        // Checked first, so no popup is requested while the second-auth dialog is up. The pending
        // flag lets the close handler run this method again.
        if (isSecondAuthDialogShowing) {
            pendingHomePopupAfterSecondAuth = true
            logFestivalPopup("CHAIN skip loadHomePopupConfig: secondAuth still showing → pending")
            return
        }
        val imei = _deviceInfo.value?.imei
        if (imei.isNullOrBlank()) {
            logFestivalPopup("CHAIN skip loadHomePopupConfig: imei blank")
            return
        }
        val chainStart = System.currentTimeMillis()
        val trigger = devicePageLoadTrigger
        logFestivalPopup(
            "CHAIN loadHomePopupConfig start trigger=$trigger imei=${DeviceHomeDebugLog.imeiTail(imei)} " +
                "iccid=${DeviceHomeDebugLog.iccidTail(_deviceInfo.value?.iccid)} storePlatform=${_deviceInfo.value?.storePlatform}"
        )
        // Any exception from the three requests is caught and logged, and no popup is shown this
        // round.
        try {
            val t1 = System.currentTimeMillis()
            logFestivalPopup("API1 REQ content/couponPacketApp/couponPacket deviceImei=${DeviceHomeDebugLog.imeiTail(imei)}")
            val packetResponse = Api.couponPacket(imei)
            val packetMs = System.currentTimeMillis() - t1
            val pic = packetResponse.data?.popPicture
            // A packet counts only with status 0 and a non-empty picture. A hit stops the chain
            // before the home popup request.
            val hit = packetResponse.status == 0 && !pic.isNullOrEmpty()
            logFestivalPopup(
                "API1 RESP content/couponPacketApp/couponPacket status=${packetResponse.status} " +
                    "hitType6=$hit hasPic=${!pic.isNullOrEmpty()} costMs=$packetMs msg=${packetResponse.msg}"
            )
            if (hit) {
                logFestivalPopup("CHAIN stop → 弹 type=6 新人券包（优先于节日活动）")
                _popupConfig.value = PopupConfig(
                    popupType = 6,
                    imageUrl = pic
                )
                return
            }

            val t2 = System.currentTimeMillis()
            logFestivalPopup("API2 REQ content/app/home/popup/show deviceImei=${DeviceHomeDebugLog.imeiTail(imei)}")
            val response = Api.homePopupShow(mapOf("deviceImei" to imei))
            val homePopupMs = System.currentTimeMillis() - t2
            val popup = response.data
            // A non-zero status, missing data, or a popup that fails isValid ends the chain with
            // no popup.
            if (response.status != 0 || popup == null || !popup.isValid()) {
                logFestivalPopup(
                    "API2 RESP content/app/home/popup/show NO_POPUP status=${response.status} " +
                        "dataNull=${popup == null} type=${popup?.popupType} recordId=${popup?.popupRecordId} " +
                        "msg=${response.msg} costMs=$homePopupMs ← 常见：今天已弹 / rate 未到 / 无匹配规则"
                )
                logFestivalPopup("CHAIN end no-popup totalMs=${System.currentTimeMillis() - chainStart}")
                return
            }

            logFestivalPopup(
                "API2 RESP content/app/home/popup/show HIT status=${response.status} " +
                    "type=${popup.popupType} name=${popup.popupName} recordId=${popup.popupRecordId} costMs=$homePopupMs"
            )

            // Any popup type other than 9 goes straight to popupConfig, together with its record
            // id, tips, coupons and marketing data.
            if (popup.popupType != 9) {
                logFestivalPopup(
                    "CHAIN show legacy HomePopupDialog type=${popup.popupType} totalMs=${System.currentTimeMillis() - chainStart}"
                )
                _popupConfig.value = PopupConfig(
                    popupRecordId = popup.popupRecordId,
                    popupType = popup.popupType,
                    popupName = popup.popupName,
                    imageUrl = popup.image,
                    tips = popup.tips,
                    coupons = popup.coupons,
                    popupMarketing = popup.popupMarketing
                )
                return
            }

            // 线下渠道（storePlatform=10）不展示节日活动（show 已写库）
            if (_deviceInfo.value?.storePlatform == 10) {
                logFestivalPopup(
                    "CHAIN skip holiday UI: offline channel storePlatform=10 ← show 已写库，本轮不展示"
                )
                return
            }

            // The campaign lookup uses the current card's iccid and falls back to the imei when
            // the iccid is blank.
            val imeiOrIccid = _deviceInfo.value?.iccid?.takeIf { it.isNotBlank() } ?: imei
            val t3 = System.currentTimeMillis()
            logFestivalPopup(
                "API3 REQ content/con-setmeal-recharge-center/getAppSetmealInfo scene=CAMPAIGN " +
                    "imeiOrIccid=${DeviceHomeDebugLog.iccidTail(imeiOrIccid)} (prefer iccid, fallback imei)"
            )
            val campaignResponse = Api.getAppSetmealInfo(
                "CAMPAIGN",
                imeiOrIccid
            )
            val campaignMs = System.currentTimeMillis() - t3
            val campaignData = campaignResponse.data
            logFestivalPopup(
                "API3 RESP content/con-setmeal-recharge-center/getAppSetmealInfo status=${campaignResponse.status} " +
                    "msg=${campaignResponse.msg} switchFlag=${campaignData?.switchFlag} " +
                    "hasGroup=${campaignData?.conStoreSetmealGroup != null} " +
                    "pkgSize=${campaignData?.conStoreSetmealGroup?.conStoreSetmealDetailList?.size} " +
                    "hasContent=${campaignData?.conHolidayPopupContentVo != null} " +
                    "couponShow=${campaignData?.couponShowFlag} holidayId=${campaignData?.conHolidayPopupContentVo?.holidayPopupContentId} " +
                    "title=${campaignData?.conHolidayPopupContentVo?.title} costMs=$campaignMs"
            )
            // The festival popup is emitted only when status is 0 and the mapping returns
            // non-null. Otherwise the chain ends with a log line.
            if (campaignResponse.status == 0) {
                campaignData?.toFestivalCampaignPopupData(popup.popupRecordId)?.let { festival ->
                    logFestivalPopup(
                        "CHAIN show FestivalActivityDialog title=${festival.content.title} " +
                            "pkg=${festival.group.conStoreSetmealDetailList?.size} " +
                            "recordId=${festival.popupRecordId} totalMs=${System.currentTimeMillis() - chainStart}"
                    )
                    _festivalCampaignPopup.value = festival
                    return
                }
                logFestivalPopup(
                    "API3 map null: switchFlag=${campaignData?.switchFlag} " +
                        "groupNull=${campaignData?.conStoreSetmealGroup == null} " +
                        "contentNull=${campaignData?.conHolidayPopupContentVo == null} " +
                        "emptyPkg=${campaignData?.conStoreSetmealGroup?.conStoreSetmealDetailList.isNullOrEmpty()}"
                )
            }
            logFestivalPopup(
                "CHAIN abort holiday: CAMPAIGN 无展示内容（API2 今日名额可能已消费） totalMs=${System.currentTimeMillis() - chainStart}"
            )
        } catch (e: Exception) {
            logFestivalPopup("CHAIN error loadHomePopupConfig: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Makes no request when no device is shown or the device is offline, and the tooltip flag
     * stays as it is. A successful response with null data hides the tooltip.
     */
    internal suspend fun checkWifiTooltip() {
        val deviceInfo = _deviceInfo.value ?: return
        if (!deviceInfo.onlineState) {
            return
        }
        try {
            val response: BaseResponse<Boolean> =
                Api.getConnectionFailTip(mapOf("imei" to deviceInfo.imei.orEmpty()))
            if (response.status == 0) {
                _showWifiTooltip.value = response.data ?: false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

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
        // usedGb holds DeviceUtils.formatRemainFlowGb of the remaining traffic and is stored in
        // remainFlow.
        val usedGb = DeviceUtils.formatRemainFlowGb(item.iccidRemainingtraffic)
        val ratio = DeviceUtils.calculateRemainRatioPercent(item.iccidRemainingtraffic, item.iccidAlltraffic)
        // Uses the non-zero rule of hasCardRealName and isAllRealNameFn. toCurrentDeviceInfo
        // instead counts only state 1 as real-named.
        val hasRealName = hasCardRealName(item)
        val allRealName = isAllRealNameFn(item)
        val activeCard = item.activeCard

        // Example: activeCard 2 → iccid2Show and iccid2CardState. A null activeCard, or any value
        // outside 1 to 3, uses card 1's fields.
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

        // Null id and deviceName become empty strings; hasOTAUpdate is true for any non-empty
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
            remainFlow = usedGb,
            remainRatio = ratio,
            realnameState = hasRealName,
            realnameStateAll = allRealName,
            canIntelligentCuttingCard = item.canIntelligentCuttingCard,
            realNameCouponTip = item.realNameCouponTip,
            storePlatform = item.storePlatform,
            iccidCardState = currentCardRealNameState,
            version = item.version,
            newVersion = item.newVersion,
            hasOTAUpdate = !item.newVersion.isNullOrEmpty(),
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

    /**
     * Shows the device at index at once and writes its imei and iccid. When a matching raw record
     * exists it also writes that device's CurrentDeviceInfo, keeping the old total, and then
     * reloads. A missing list or an out-of-range index is ignored.
     */
    fun switchDevice(index: Int) {
        val list = _deviceList.value ?: return
        if (index < 0 || index >= list.size) return

        // switchDeviceSeq and lastSwitchDeviceIdForLog feed only log lines, which let a later load
        // report whether it applied this target.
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
            // lastDevicePageRecords uses the same indices as deviceList. getOrNull skips the write
            // when the records list is shorter, as it is after a cache restore.
            lastDevicePageRecords.getOrNull(index)?.let { rec ->
                val localCurrentInfo = rec.toCurrentDeviceInfo()
                val merged = localCurrentInfo.copy(total = DeviceInfoManager.getCurrentDevice()?.total)
                DeviceInfoManager.setCurrentDeviceInfo(merged)
            }
        }
        // The tooltip stays hidden until the next check runs for the new device.
        _showWifiTooltip.value = false
        // loadDeviceHomeInfo is not forced, so it is skipped if a load is already running. It
        // returns right after launching, so the banner, benefits and bubble steps run one after
        // another alongside the reload.
        viewModelScope.launch {
            loadDeviceHomeInfo("switch_device")
            loadBannerList()
            checkBenefitsTips()
            checkMenuBubbleTips()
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
        // Does nothing when no device is shown. The same index, defaulting to 0, is used for
        // deviceList and lastDevicePageRecords, and each list is updated only when that index is
        // in range.
        _deviceInfo.value?.let { device ->
            val idx = _currentDeviceIndex.value ?: 0
            val updatedDevice = device.copy(confIsp = newIsp)
            _deviceInfo.value = updatedDevice

            _deviceList.value?.let { list ->
                if (idx in list.indices) {
                    val newList = list.toMutableList().apply { set(idx, updatedDevice) }
                    _deviceList.value = newList
                }
            }

            if (idx in lastDevicePageRecords.indices) {
                lastDevicePageRecords = lastDevicePageRecords.toMutableList().also {
                    it[idx] = it[idx].copy(confIsp = newIsp)
                }
            }

            // Copies the stored current device rather than rebuilding it, so fields it holds
            // beyond the home row are kept.
            DeviceInfoManager.getCurrentDevice()?.let { curDev ->
                DeviceInfoManager.setCurrentDeviceInfo(curDev.copy(confIsp = newIsp))
            }
        }
    }

    /**
     * 复机
     */
    fun recoverDevice() {
        // The five-minute window is stored per device imei. A repeat within 300,000 ms of a
        // successful recover only sets errorMessage.
        val deviceInfoValue = _deviceInfo.value ?: return
        val iccid = deviceInfoValue.imei ?: return
        
        // 检查是否在5分钟内
        val prefs = getRecoverPrefs()
        val recoverTime = prefs.getLong("recoverTime_$iccid", 0)
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - recoverTime
        
        if (timeDiff <= 5 * 60 * 1000) { // 5分钟内
            errorMessage.value = "正在复机中, 请稍后再试"
            return
        }
        
        // finally clears loadingState, so the flag is reset on success, on failure and on
        // exception.
        launchRequest {
            loadingState.value = true
            try {
                val response = withContext(Dispatchers.IO) {
                    recoverDeviceResponse(iccid)
                }
                if (response.status == 0) {
                    // 复机成功，记录时间
                    prefs.edit().putLong("recoverTime_$iccid", System.currentTimeMillis()).apply()
                    // The button is disabled right away. After a 5 s delay, a non-forced reload
                    // (skipped if a load is already running) lets checkRecoverStatus recompute the
                    // button.
                    _canRecover.value = false
                    _recoverButtonText.value = "复机中"

                    delay(5000)
                    // 刷新设备信息
                    loadDeviceHomeInfo("recover_device")
                } else {
                    errorMessage.value = response.msg.ifEmpty { "复机失败" }

                }
            } catch (e: Exception) {
                e.printStackTrace()
                errorMessage.value = e.message ?: "复机失败"

            } finally {
                loadingState.value = false
            }
        }
    }
    
    /**
     * 检查复机状态
     */
    private fun checkRecoverStatus(deviceInfo: DeviceHomeInfo) {
        // Example: card state 5 with the last recover 6 minutes ago → enabled; 2 minutes ago →
        // disabled with the in-progress label. A missing time counts as 0, so a state-5 card with
        // no record is enabled. Any other state removes the stored time and clears the button.
        val iccid = deviceInfo.imei ?: return
        val prefs = getRecoverPrefs()
        val recoverTime = prefs.getLong("recoverTime_$iccid", 0)
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - recoverTime

        when {
            timeDiff > 5 * 60 * 1000 && deviceInfo.iccidCardState == 5 -> {
                _canRecover.value = true
                _recoverButtonText.value = "立即复机"
            }
            timeDiff <= 5 * 60 * 1000 && deviceInfo.iccidCardState == 5 -> {
                _canRecover.value = false
                _recoverButtonText.value = "复机中"
            }
            else -> {
                prefs.edit().remove("recoverTime_$iccid").apply()
                _canRecover.value = deviceInfo.iccidCardState == 5
                _recoverButtonText.value = if (deviceInfo.iccidCardState == 5) "立即复机" else ""
            }
        }
    }
    
    /**
     * Shared by recoverDevice and checkRecoverStatus. Keys are recoverTime_ followed by the device
     * imei.
     */
    private fun getRecoverPrefs(): android.content.SharedPreferences {
        return MyApp.instance.getSharedPreferences("recover_prefs", android.content.Context.MODE_PRIVATE)
    }
    
    /**
     * Example: a refresh at t and another at t + 30 s → only the update-time flag is posted; at t
     * + 61 s → reload, toast, tracking and location check. A forced call skips the one-minute
     * limit, leaves refreshTime unchanged and calls loadDeviceHomeInfo without forceRefresh.
     */
    fun refresh(forceRefresh: Boolean = false) {
        if (forceRefresh) {
            // 强制刷新
            loadDeviceHomeInfo("pull_refresh_force")
        } else {
            // 1分钟间隔刷新
            val currentTime = System.currentTimeMillis()
            if (currentTime - refreshTime > 60000) {  // 1分钟间隔
                refreshTime = currentTime
                loadDeviceHomeInfo("pull_refresh")
                _toastMessage.postValue("刷新成功")
                // 首页刷新埋点
                TrackingUtil.trackClick(1031030012019L)
                // 检查定位权限
                checkLocationPermission()
            } else {
                // 未超过1分钟，显示更新时间信息
                _showUpdateTimeInfo.postValue(true)
            }
        }
    }
    
    fun hideWifiTooltip() {
        _showWifiTooltip.value = false
    }

    fun clearPopupConfig() {
        _popupConfig.value = null
    }

    fun clearFestivalCampaignPopup() {
        _festivalCampaignPopup.value = null
    }

    /**
     * A blank record id reports success at once without a request. Otherwise checked is sent as
     * status 1 and unchecked as 0 to the top-level helper.
     */
    fun toggleFestivalCampaignNotRemind(
        popupRecordId: String?,
        checked: Boolean,
        onDone: (Boolean) -> Unit,
    ) {
        val recordId = popupRecordId?.takeIf { it.isNotBlank() } ?: run {
            onDone(true)
            return
        }
        logFestivalPopup("notRemind toggle recordId=$recordId status=${if (checked) 1 else 0}")
        viewModelScope.launch {
            com.obnotec.zliot.ui.device.toggleFestivalCampaignNotRemind(recordId, if (checked) 1 else 0, onDone)
        }
    }

    private fun getRecommendComboPrefs(): android.content.SharedPreferences {
        return MyApp.instance.getSharedPreferences("recommend_combo_prefs", android.content.Context.MODE_PRIVATE)
    }

    private fun getRecommendComboStartTimeKey(deviceImei: String): String {
        return "recommendComboStartTime_$deviceImei"
    }

    // 启动推荐套餐倒计时，每秒递减
    private fun startRecommendComboCountdown() {
        // Stopping first keeps a single runnable. Each tick lowers the count by one and reposts
        // after 1000 ms. At 0 it removes the stored start time for the shown device and launches
        // runRecommendCombo instead of reposting.
        stopRecommendComboCountdown()
        val runnable = object : Runnable {
            override fun run() {
                val currentSeconds = _recommendComboTime.value ?: 0
                if (currentSeconds > 0) {
                    _recommendComboTime.value = currentSeconds - 1
                    recommendComboHandler.postDelayed(this, 1000)
                } else {
                    // 倒计时结束，清理记录的开始时间
                    val deviceImei = _deviceInfo.value?.imei
                    if (!deviceImei.isNullOrEmpty()) {
                        getRecommendComboPrefs().edit()
                            .remove(getRecommendComboStartTimeKey(deviceImei))
                            .apply()
                    }
                    // 倒计时结束后调用刷新
                    launchRequest {
                        runRecommendCombo(this@DeviceViewModel)
                    }
                }
            }
        }
        recommendComboCountdownRunnable = runnable
        recommendComboHandler.postDelayed(runnable, 1000)
    }

    private fun stopRecommendComboCountdown() {
        recommendComboCountdownRunnable?.let {
            recommendComboHandler.removeCallbacks(it)
            recommendComboCountdownRunnable = null
        }
    }

    /**
     * 清除定时器
     */
    fun cleanupRecommendComboTimer() {
        stopRecommendComboCountdown()
    }

    //获取开关控制
    suspend fun getAppIcon(){
        // Requests icon type 3. Only a successful response with data replaces appIconConfig.
        val iconType: MutableMap<String, String> = mutableMapOf()
        iconType["type"] = "3"
        try {
            // 执行 NETWORK 请求
            val response = Api.appQueryIcon(iconType)
            if (response.status == 0 && response.data != null) {
                _appIconConfig.value = response.data
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 获取推荐套餐/增值包，并按首次展示时间计算倒计时
     */
    suspend fun getRecommendCombo() {
        // Returns early when there is no imei or not all cards are real-named. Example: start
        // stored 600 s ago → (1800 − 600.0).toInt() = 1200 s left. Start stored 1799.5 s ago → 0,
        // which is not above 1, so the countdown restarts at 1800 and the stored start time is not
        // rewritten.
        val imei = _deviceInfo.value?.imei ?: return
        if (!_deviceInfo.value!!.realnameStateAll) return
        val prefs = getRecommendComboPrefs()
        val key = getRecommendComboStartTimeKey(imei)
        val startTime = prefs.getLong(key, 0L)
        val now = System.currentTimeMillis()
        if (startTime > 0L) {
            val elapsed = (now - startTime) / 1000.0
            val remaining = (recommendComboDuration - elapsed).toInt()
            _recommendComboTime.value = if (remaining > 1) remaining else recommendComboDuration
        } else {
            _recommendComboTime.value = recommendComboDuration
            prefs.edit().putLong(key, now).apply()
        }
        // The countdown starts only for a non-empty list. A failed status or an exception stops
        // it, while an empty successful list leaves a running countdown alone.
        try {
            val resp = Api.homeRecommend(mapOf("deviceImei" to imei))
            if (resp.status == 0 && resp.data != null) {
                _recommendComboList.value = resp.data
                if (resp.data.isNotEmpty()) startRecommendComboCountdown()
            } else {
                stopRecommendComboCountdown()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            stopRecommendComboCountdown()
        }
    }

    /** 点击推荐套餐：埋点并返回跳转支付页的参数 */
    fun toPaymentPage(item: HomeRecommendItem): PaymentNavParams {
        // Records a fixed tracking click and returns the item id with a fixed source and flag for
        // the payment screen.
        TrackingUtil.trackClick(1031030012333L)
        return PaymentNavParams(item.id, null, "deviceIndex", 1)
    }

    /**
     * 实名成功后领取优惠券
     */
    internal suspend fun checkRealnameGiftCoupon() {
        // Requests the coupon only when giftCoupon is 1 and storePlatform is not 10. A toast shows
        // only when the server returns true.
        val device = _deviceInfo.value ?: return
        if (device.giftCoupon != 1) return
        if (device.storePlatform == 10) return
        try {
            val resp = Api.giftCoupon(device.id)
            if (resp.status == 0 && resp.data == true) {
                CenterToast.show(MyApp.instance, "实名成功，优惠券已放入我的券包", Toast.LENGTH_LONG)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 加载福利中心配置：
     * generalConf + generalCheck(source=2) + 提速入口，汇总成 [NoticeItem] 列表。
     * 同时会去拉取 Banner 配置。
     */
    suspend fun checkBenefitsTips() {
        // Notices are ordered as the speed-up entry, then the benefits entry, then one entry per
        // notice banner. The notice banners are reloaded first, so a failed advert request leaves
        // no banner entries.
        loadNoticeBannerList()
        val items = mutableListOf<NoticeItem>()

        // 提速入口
        buildSpeedUpNoticeItem()?.let { items += it }

        try {
            // The two requests run one after the other. If either status is non-zero,
            // benefitsTipsShow and its text keep their previous values.
            val configResp = Api.getGeneralConf(mapOf("appVersion" to "3.3.4"))
            val checkShowResp = Api.getGeneralCheckShow(mapOf("source" to "2"))
            if (configResp.status == 0 && checkShowResp.status == 0) {
                val cfg = configResp.data
                val closedAt = getBenefitsTipsPrefs().getLong(BENEFITS_TIPS_CLOSE_TIME_KEY, 0L)
                // Example: closed 11 h ago → 39,600,000 ≤ 43,200,000, so the tip is hidden; closed
                // 13 h ago → not recent. A missing time of 0 never counts as recent.
                val closedRecently = System.currentTimeMillis() - closedAt <= BENEFITS_TIPS_EXPIRE_TIME
                val show = cfg?.enableHomePage == true && checkShowResp.data == true && !closedRecently
                _benefitsTipsShow.value = show
                val title = cfg?.homeTitle ?: "福利中心"
                _benefitsTipsTxt.value = title
                if (show) {
                    items += NoticeItem(
                        key = "benefitsTips",
                        label = title,
                        url = "/pages/myCenter/benefits/index"
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Banner 转成通知条目
        noticeBannerList.forEach { b ->
            items += NoticeItem(
                id = b.id,
                key = "banner_${b.id.orEmpty()}",
                label = b.advertName,
                url = null,
                linkLocation = b.linkLocation,
                linkCode = b.linkCode,
                advertLink = b.advertLink,
                setmealGroupId = b.setmealGroupId
            )
        }

        _noticeList.value = items
    }

    /** showSetmealSpeed == 1 且 currentNetworkMode == 1 时显示提速入口 */
    private fun buildSpeedUpNoticeItem(): NoticeItem? {
        // Returns null unless showSetmealSpeed and currentNetworkMode are both 1 and both
        // remark5Ghz and deviceFlowId5Ghz are non-empty. The id is appended to the target path.
        val info = _deviceInfo.value ?: return null
        val show = info.showSetmealSpeed == 1
        val is5g = info.currentNetworkMode == 1
        val remark5Ghz = info.remark5Ghz
        val deviceFlowId5Ghz = info.deviceFlowId5Ghz
        if (!show || !is5g) return null
        if (remark5Ghz.isNullOrEmpty()) return null
        val id = deviceFlowId5Ghz
        if (id.isNullOrEmpty()) return null
        return NoticeItem(
            key = "speedUpTips",
            label = remark5Ghz,
            url = "/pages/device/speedUp/index?id=${id}",
            deviceFlowId = id
        )
    }

    private fun getBenefitsTipsPrefs(): SharedPreferences =
        MyApp.instance.getSharedPreferences("benefits_tips_prefs", Context.MODE_PRIVATE)

    /** 超过 12h 自动清除关闭记录 */
    private fun checkBenefitsTipsExpired() {
        // Uses the same key text as BENEFITS_TIPS_CLOSE_TIME_KEY and 12 × 60 × 60 × 1000 =
        // 43,200,000 ms, which equals BENEFITS_TIPS_EXPIRE_TIME.
        val prefs = getBenefitsTipsPrefs()
        val ts = prefs.getLong("closeBenefitsTips2", 0L)
        if (System.currentTimeMillis() - ts > 12 * 60 * 60 * 1000L) {
            prefs.edit().remove("closeBenefitsTips2").apply()
        }
    }

    /** 关闭福利中心 */
    fun closeBenefitsTips(type: Int = 2) {
        // The key is closeBenefitsTips followed by the type, so the default type 2 writes the key
        // that the expiry check reads. Other types only store a time.
        getBenefitsTipsPrefs().edit().putLong("closeBenefitsTips$type", System.currentTimeMillis()).apply()
        if (type == 2) {
            val current = _noticeList.value.orEmpty().toMutableList()
            current.removeAll { it.key == "benefitsTips" }
            _noticeList.value = current
            _benefitsTipsShow.value = false
        }
    }


    private data class PageAdvertBundle(
        val banners: List<SplashAdvertModel>,
        val giftTips: List<MarketingGiftTipItem>
    )

    /** 有本地设备列表缓存且尚无设备时，用当前设备填充首页 */
    private fun hydrateDeviceHomeFromPersistedCache() {
        /**
         * Shows the stored current device as a one-row list before the network load. It does
         * nothing in visitor mode, when a device is already shown, when the cached JSON has no
         * entries, or when the stored device has neither an imei nor an iccid.
         */
        if (TokenManager.isVisitorMode()) return
        if (_hasDevice.value == true) return
        val cachedSize = readCachedAppDeviceListSize()
        if (cachedSize <= 0) return
        val d = DeviceInfoManager.getCurrentDevice() ?: return
        if (d.imei.isNullOrBlank() && d.iccid.isNullOrBlank()) return
        val info = d.toDeviceHomeInfo()
        _hasDevice.value = true
        _deviceList.value = listOf(info)
        _currentDeviceIndex.value = 0
        _deviceInfo.value = info
        _deviceName.value = info.deviceName
        _deviceSku.value = info.specification
        /**
         * The switch entry follows the cached list size, even though only one row is built here.
         */
        _showDeviceSwitch.value = cachedSize > 1
    }

    private fun readCachedAppDeviceListSize(): Int {
        // Example: "[{...},{...}]" → 2. Null, blank or "[]" input, malformed JSON, or a non-array
        // → 0.
        val jsonStr = AppStorageManager.deviceList?.trim().orEmpty()
        if (jsonStr.isEmpty() || jsonStr == "[]") {
            return 0
        }
        return try {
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
        // Unlike hydration, this posts values, so it can run off the main thread, and it does not
        // require a non-empty cached list. It returns early only when a complete selection is
        // already shown.
        if (visitorMode.value == true) return
        if (_hasDevice.value == true && !_deviceList.value.isNullOrEmpty() && _deviceInfo.value != null) {
            return
        }
        val cachedSize = readCachedAppDeviceListSize()
        val d = DeviceInfoManager.currentDeviceOrPersisted() ?: return
        if (d.imei.isNullOrBlank() && d.iccid.isNullOrBlank()) return
        val info = d.toDeviceHomeInfo()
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
        // Skipped when all cards are already real-named or when the imei or iccid is missing.
        val current = _deviceInfo.value ?: return
        if (current.realnameStateAll) return
        val imei = current.imei ?: return
        val iccid = current.iccid ?: return
        try {
            val response = Api.getCardStatusByDevice(imei)
            if (response.status == 0 && response.data != null) {
                val cardData: DeviceHomeApiResponse = response.data!!
                // Only cards with a shown iccid take the server's state; the others keep their
                // current state. Example: cards 1 and 2 shown, server states 1 and 0, activeCard 2
                // → realnameState true through card 1, realnameStateAll false.
                val oldList = mutableListOf<Int>()
                if (!current.iccid1Show.isNullOrEmpty()) oldList.add(1)
                if (!current.iccid2Show.isNullOrEmpty()) oldList.add(2)
                if (!current.iccid3Show.isNullOrEmpty()) oldList.add(3)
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
                    realnameState = activeOk,
                    realnameStateAll = allOk
                )
                // Compared by id, so the result is dropped if the user switched devices while the
                // request ran.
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
        // Calls the top-level function of the same name inside launchRequest. The full package
        // name selects that function instead of this method.
        launchRequest { com.obnotec.zliot.ui.device.updateUserInfoNoticeStatus(context) }
    }
}

/**
 * Example: iccid1Show "X", iccid2Show "", iccid3Show "Y" → [1, 3].
 */
private fun getDeviceCardShowIndexArr(item: DeviceHomeApiResponse): List<Int> {

    val deviceCardShow: (Int) -> Boolean = { index ->
        when (index) {
            1 -> item.iccid1Show?.isNotEmpty() == true
            2 -> item.iccid2Show?.isNotEmpty() == true
            3 -> item.iccid3Show?.isNotEmpty() == true
            else -> false
        }
    }

    return listOf(1, 2, 3).filter { deviceCardShow(it) }

}

/**
 * Null and 0 are false. Every other value, including 2 or −1, counts as real-named.
 */
private fun isUniTruthyRealnameState(realNameState: Int?): Boolean = (realNameState ?: 0) != 0

/**
 * True if the active card's state is non-zero or, failing that, if any shown card's state is. An
 * activeCard outside 1 to 3 leaves only the shown cards to check.
 */
internal fun hasCardRealName(item: DeviceHomeApiResponse): Boolean {
    val active = isUniTruthyRealnameState(
        when (item.activeCard) {
            1 -> item.iccid1RealnameState
            2 -> item.iccid2RealnameState
            3 -> item.iccid3RealnameState
            else -> 0
        },
    )
    if (active) return true
    return getDeviceCardShowIndexArr(item).any {
        isUniTruthyRealnameState(
            when (it) {
                1 -> item.iccid1RealnameState
                2 -> item.iccid2RealnameState
                3 -> item.iccid3RealnameState
                else -> 0
            },
        )
    }
}

/**
 * False when no card is shown; otherwise every shown card needs a non-zero state.
 * toCurrentDeviceInfo differs here: it gives realnameStateAll true when no card is shown.
 */
internal fun isAllRealNameFn(item: DeviceHomeApiResponse): Boolean {
    val index = getDeviceCardShowIndexArr(item)
    if (index.isEmpty()) return false
    return index.all {
        isUniTruthyRealnameState(
            when (it) {
                1 -> item.iccid1RealnameState
                2 -> item.iccid2RealnameState
                3 -> item.iccid3RealnameState
                else -> 0
            },
        )
    }
}

/**
 * Copies the cached fields one to one, including isOtherDevice. Only id and deviceName are turned
 * from null into empty strings.
 */
internal fun CurrentDeviceInfo.toDeviceHomeInfo(): DeviceHomeInfo {
    DeviceHomeDebugLog.battery(
        "mapCache" +
            " imei=${DeviceHomeDebugLog.imeiTail(imei)}" +
            " productType=$productType" +
            " supportElectric=$supportElectric (${DeviceHomeDebugLog.batteryModeLabel(supportElectric)})" +
            " capacity=$capacity" +
            " isCharging=$isCharging",
    )
    return DeviceHomeInfo(
        id = id.orEmpty(),
        deviceName = deviceName.orEmpty(),
        specification = specification,
        productMode = productMode,
        productType = productType,
        supportElectric = supportElectric,
        capacity = capacity,
        isCharging = isCharging,
        onlineState = onlineState,
        signalStrength = signalStrength,
        supportTemperature = supportTemperature,
        temperature = temperature,
        connectedDeviceNumber = connectedDeviceNumber,
        currenttime = currenttime,
        confIsp = confIsp,
        iccid = iccid,
        imei = imei,
        activeCard = activeCard,
        mutilIccid = mutilIccid,
        iccid1Show = iccid1Show,
        iccid2Show = iccid2Show,
        iccid3Show = iccid3Show,
        iccid1RealnameState = iccid1RealnameState,
        iccid2RealnameState = iccid2RealnameState,
        iccid3RealnameState = iccid3RealnameState,
        iccidRemainingtraffic = iccidRemainingtraffic,
        iccidAlltraffic = iccidAlltraffic,
        remainFlow = remainFlow,
        remainRatio = remainRatio,
        realnameState = realnameState,
        realnameStateAll = realnameStateAll,
        canIntelligentCuttingCard = canIntelligentCuttingCard,
        realNameCouponTip = realNameCouponTip,
        storePlatform = storePlatform,
        iccidCardState = iccidCardState,
        version = version,
        newVersion = newVersion,
        hasOTAUpdate = hasOTAUpdate,
        giftCoupon = giftCoupon,
        categoryId = categoryId,
        fileUrl = fileUrl,
        fileUrlV2 = fileUrlV2,
        description = description,
        showSetmealSpeed = showSetmealSpeed,
        currentNetworkMode = currentNetworkMode,
        remark5Ghz = remark5Ghz,
        deviceFlowId5Ghz = deviceFlowId5Ghz,
        isOtherDevice = isOtherDevice,
    )
}

/**
 * The iccid, the card state and isYc follow activeCard, with any other value defaulting to card 1.
 * The real-name flags here count only state 1. Example: activeCard 2 with iccid2Carrier 4 → isYc
 * true even when the response's isYc is false.
 */
fun DeviceHomeApiResponse.toCurrentDeviceInfo(): CurrentDeviceInfo {
    val allCardOperator =
        when (activeCard) {
            1 -> iccid1Show
            2 -> iccid2Show
            3 -> iccid3Show
            else -> iccid1Show
        }
    val remainFlowGb = DeviceUtils.formatRemainFlowGb(iccidRemainingtraffic)
    val remainPercent =
        DeviceUtils.calculateRemainRatioPercent(iccidRemainingtraffic, iccidAlltraffic)
    // Real-named if the active card is, or otherwise any shown card is
    val hasCardRealNameValue =
        when (activeCard) {
            1 -> iccid1RealnameState == 1
            2 -> iccid2RealnameState == 1
            3 -> iccid3RealnameState == 1
            else -> false
        } ||
            (!iccid1Show.isNullOrEmpty() && iccid1RealnameState == 1) ||
            (!iccid2Show.isNullOrEmpty() && iccid2RealnameState == 1) ||
            (!iccid3Show.isNullOrEmpty() && iccid3RealnameState == 1)
    // True when some shown card is not yet real-named
    val hasUnrealnamedCard =
        (!iccid1Show.isNullOrEmpty() && iccid1RealnameState != 1) ||
            (!iccid2Show.isNullOrEmpty() && iccid2RealnameState != 1) ||
            (!iccid3Show.isNullOrEmpty() && iccid3RealnameState != 1)
    // isOtherDevice is set to a fixed value, whatever the response holds, and iccid is the
    // active card's display value. deviceImei falls back to imei.
    return CurrentDeviceInfo(
        id = this.id,
        iccid = allCardOperator,
        deviceName = deviceName ?: "示例设备",
        specification = specification,
        productType = productType,
        supportElectric = supportElectric,
        capacity = capacity,
        isCharging = isCharging,
        onlineState = onlineState,
        signalStrength = signalStrength,
        supportTemperature = supportTemperature,
        temperature = temperature,
        connectedDeviceNumber = connectedDeviceNumber,
        currenttime = currenttime,
        confIsp = confIsp,
        activeCard = activeCard,
        imsi = imsi,
        imei = deviceImei ?: imei,
        imei1 = imei1,
        imei2 = imei2,
        imei3 = imei3,
        productMode = productMode,
        mutilIccid = mutilIccid,
        iccid1Show = iccid1Show,
        iccid2Show = iccid2Show,
        iccid3Show = iccid3Show,
        iccid1RealnameState = iccid1RealnameState,
        iccid2RealnameState = iccid2RealnameState,
        iccid3RealnameState = iccid3RealnameState,
        iccidRemainingtraffic = iccidRemainingtraffic,
        iccidAlltraffic = iccidAlltraffic,
        remainFlow = remainFlowGb,
        remainRatio = remainPercent,
        realnameState = hasCardRealNameValue,
        realnameStateAll = !hasUnrealnamedCard,
        realNameCouponTip = realNameCouponTip,
        canIntelligentCuttingCard = canIntelligentCuttingCard,
        giftCoupon = giftCoupon,
        iccidCardState =
            when (activeCard) {
                1 -> iccid1CardState
                2 -> iccid2CardState
                3 -> iccid3CardState
                else -> iccid1CardState
            },
        newVersion = newVersion,
        hasOTAUpdate = !newVersion.isNullOrEmpty(),
        fileUrl = fileUrl,
        fileUrlV2 = fileUrlV2,
        categoryId = categoryId,
        description = description,
        isOtherDevice = false,
        storeId = storeId,
        storePlatform = storePlatform,
        showSetmealSpeed = showSetmealSpeed,
        currentNetworkMode = currentNetworkMode,
        remark5Ghz = remark5Ghz,
        deviceFlowId5Ghz = deviceFlowId5Ghz,
        supportIntelligentChannel = supportIntelligentChannel,
        wifiName = wifiName,
        wifi5GName = wifi5GName,
        fiveG = fiveG,
        wifiChannel = wifiChannel,
        switchSim = switchSim,
        supportSleep = supportSleep,
        defaultMin = defaultMin,
        supportOtaUpgrade = supportOtaUpgrade,
        supportShutdown = supportShutdown,
        version = version,
        webUrl = webUrl,
        isYc = isYc ||
            when (activeCard) {
                2 -> iccid2Carrier == 4
                3 -> iccid3Carrier == 4
                else -> iccid1Carrier == 4 || iccidCarrier == 4
            },
        blackList = blackList,
        iccid1 = iccid1,
        iccid1Carrier = iccid1Carrier,
        iccid1CardState = iccid1CardState,
        iccid1Type = iccid1Type,
        iccid1RealNameMethod = iccid1RealNameMethod,
        iccid2 = iccid2,
        iccid2Carrier = iccid2Carrier,
        iccid2CardState = iccid2CardState,
        iccid2Type = iccid2Type,
        iccid2RealNameMethod = iccid2RealNameMethod,
        iccid3 = iccid3,
        iccid3Carrier = iccid3Carrier,
        iccid3CardState = iccid3CardState,
        iccid3Type = iccid3Type,
        iccid3RealNameMethod = iccid3RealNameMethod,
    )
}
