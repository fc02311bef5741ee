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

class DeviceViewModel : BaseViewModel() {

    private val _hasDevice = MutableLiveData<Boolean>()
    val hasDevice: LiveData<Boolean> = _hasDevice

    private val _devicePageLoadEnd = MutableLiveData<Boolean>(false)
    val devicePageLoadEnd: LiveData<Boolean> = _devicePageLoadEnd

    private val _deviceName = MutableLiveData<String>()
    val deviceName: LiveData<String> = _deviceName

    private val _deviceSku = MutableLiveData<String>()
    val deviceSku: LiveData<String> = _deviceSku

    private val _showDeviceSwitch = MutableLiveData<Boolean?>()
    val showDeviceSwitch: LiveData<Boolean?> = _showDeviceSwitch

    /** 访客模式，由 TokenManager 驱动 UI */
    val visitorMode: LiveData<Boolean> = TokenManager.visitorMode

    private val _messageCount = MutableLiveData<Int>()
    val messageCount: LiveData<Int> = _messageCount

    private val _deviceInfo = MutableLiveData<DeviceHomeInfo>()
    val deviceInfo: LiveData<DeviceHomeInfo> = _deviceInfo
    
    private val _deviceList = MutableLiveData<List<DeviceHomeInfo>>()
    val deviceList: LiveData<List<DeviceHomeInfo>> = _deviceList
    
    private val _currentDeviceIndex = MutableLiveData<Int>()
    val currentDeviceIndex: LiveData<Int> = _currentDeviceIndex

    /**
     * Properties initialise in declaration order, so this block runs before everything declared
     * below it, including _noticeList, the load lock and the job fields. The hydrate call must
     * only touch state declared above this point.
     */
    init {
        hydrateDeviceHomeFromPersistedCache()
    }

    private val _noticeList = MutableLiveData<List<NoticeItem>>()
    val noticeList: LiveData<List<NoticeItem>> = _noticeList

    private val _popupConfig = MutableLiveData<PopupConfig>()
    val popupConfig: LiveData<PopupConfig> = _popupConfig

    private val _festivalCampaignPopup = MutableLiveData<FestivalCampaignPopupData?>()
    val festivalCampaignPopup: LiveData<FestivalCampaignPopupData?> = _festivalCampaignPopup


    private val _secondAuthTipType = MutableLiveData<Int?>()
    val secondAuthTipType: LiveData<Int?> = _secondAuthTipType
    
    private val _showWifiTooltip = MutableLiveData<Boolean>()
    val showWifiTooltip: LiveData<Boolean> = _showWifiTooltip
    
    private val _showUpdateTimeInfo = MutableLiveData<Boolean>()
    val showUpdateTimeInfo: LiveData<Boolean> = _showUpdateTimeInfo
    
    private val _canRecover = MutableLiveData<Boolean>()
    val canRecover: LiveData<Boolean> = _canRecover
    
    private val _accelerateZoneConf = MutableLiveData<AccelerateZoneConfResponse>()
    val accelerateZoneConf: LiveData<AccelerateZoneConfResponse> = _accelerateZoneConf
    
    private val _recoverButtonText = MutableLiveData<String?>()
    val recoverButtonText: LiveData<String?> = _recoverButtonText
    
    private val _showHuaweiPermissionTips = MutableLiveData<Boolean>()
    val showHuaweiPermissionTips: LiveData<Boolean> = _showHuaweiPermissionTips
    
    private val _showLocationPermissionDialog = MutableLiveData<Boolean>()
    val showLocationPermissionDialog: LiveData<Boolean> = _showLocationPermissionDialog
    
    private val _showGpsLocationDialog = MutableLiveData<Boolean>()
    val showGpsLocationDialog: LiveData<Boolean> = _showGpsLocationDialog
    
    private val _toastMessage = MutableLiveData<String?>()
    val toastMessage: LiveData<String?> = _toastMessage

    /** 设备页加载锁：禁止重入，避免并发触发时竞态 */
    internal val devicePageLoadLock = Any()
    internal var devicePageLoadJob: Job? = null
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

    private var pendingHomePopupAfterSecondAuth = false
    private var isSecondAuthDialogShowing = false

    private var lastUnboundImei: String? = null

    private val _requestLocationPermission = MutableLiveData<Boolean>()
    val requestLocationPermission: LiveData<Boolean> = _requestLocationPermission
    
    private val _menuRechargeBubbleText = MutableLiveData<String?>()
    val menuRechargeBubbleText: LiveData<String?> = _menuRechargeBubbleText

    private val _menuDeviceBubbleText = MutableLiveData<String?>()
    val menuDeviceBubbleText: LiveData<String?> = _menuDeviceBubbleText
    
    private val _bannerList = MutableLiveData<List<com.obnotec.zliot.data.model.SplashAdvertModel>?>()
    val bannerList: LiveData<List<com.obnotec.zliot.data.model.SplashAdvertModel>?> = _bannerList

    /** 营销礼品文案列表 */
    private val _bannerGiftList = MutableLiveData<List<com.obnotec.zliot.data.model.MarketingGiftTipItem>>()
    val bannerGiftList: LiveData<List<com.obnotec.zliot.data.model.MarketingGiftTipItem>> = _bannerGiftList

    private var noticeBannerList: List<com.obnotec.zliot.data.model.SplashAdvertModel> = emptyList()
    private val _recommendComboList = MutableLiveData<List<HomeRecommendItem>?>()
    val recommendComboList: LiveData<List<HomeRecommendItem>?> = _recommendComboList
    
    /** 折扣/优惠提示文案 */
    private val _benefitsTipsShow = MutableLiveData<Boolean>()
    val benefitsTipsShow: LiveData<Boolean> = _benefitsTipsShow
    private val _benefitsTipsTxt = MutableLiveData<String>()
    val benefitsTipsTxt: LiveData<String> = _benefitsTipsTxt
    
    /** 应用图标配置 */
    private val _appIconConfig = MutableLiveData<AppIconConfigResponse?>()
    val appIconConfig: LiveData<AppIconConfigResponse?> = _appIconConfig

    /** 推荐套餐倒计时 */
    private val _recommendComboTime = MutableLiveData<Int>()
    val recommendComboTime: LiveData<Int> = _recommendComboTime
    private val recommendComboDuration = 1800
    /**
     * The handler is bound to the main looper, so countdown runnables run on the main thread,
     * where assigning LiveData.value is allowed.
     */
    private val recommendComboHandler = android.os.Handler(android.os.Looper.getMainLooper())
    private var recommendComboCountdownRunnable: Runnable? = null

    private var refreshTime = 0L

    internal fun logFestivalPopup(message: String) {
        LogUtils.i(FESTIVAL_POPUP_LOG, message)
    }
    
    /**
     * Assigning value must happen on the main thread, and this holds for every setter here.
     */
    fun updateNoticeList(newList: List<NoticeItem>) {
        _noticeList.value = newList
    }

    /**
     * LiveData replays its last value to new observers. The reset functions clear the one-shot
     * flags so a dialog or tip is not shown again after the view re-subscribes.
     */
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
    
    fun checkLocationPermission() {
        // Without an application instance, this does nothing and the throttle timestamp is left
        // untouched.
        val app = com.obnotec.zliot.core.MyApp.instance ?: return
        val sharedPref = app.getSharedPreferences("location_permission", android.content.Context.MODE_PRIVATE)
        val lastDisplayTime = sharedPref.getLong("last_request_time", 0)
        val currentTime = System.currentTimeMillis()
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. A stored 0 (never shown) always passes. If the
        // clock moves backwards, the difference goes negative and the check is skipped until time
        // catches up.
        val sevenDaysInMs = 7 * 24 * 60 * 60 * 1000L
        
        if (currentTime - lastDisplayTime >= sevenDaysInMs) {
            // The timestamp is saved before the permission is checked, so every outcome, including
            // GPS-only prompts, restarts the seven-day wait.
            sharedPref.edit().putLong("last_request_time", currentTime).apply()
            
            if (app.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                checkGpsEnabled()
            } else {
                showLocationPurposeTipsThenRequest()
            }
        }
    }
    
    fun checkGpsEnabled() {
        val app = com.obnotec.zliot.core.MyApp.instance ?: return
        val locationManager = app.getSystemService(android.content.Context.LOCATION_SERVICE) as android.location.LocationManager
        val isGpsEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
        
        // This only ever raises the flag. It is cleared through resetGpsLocationDialog.
        if (!isGpsEnabled) {
            _showGpsLocationDialog.value = true
        }
    }
    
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
        // This calls the loader directly rather than through loadDeviceHomeInfo. It is neither
        // tracked in devicePageLoadJob nor guarded by the lock, so it can overlap a page load.
        viewModelScope.launch {
            // Any exception is swallowed so that onComplete always runs, even when the load fails.
            try {
                executeLoadDeviceHomeInfo()
            } catch (_: Exception) {
            }
            onComplete()
        }
    }

    /** 加载首页设备信息；已有加载在进行中且非强制刷新时跳过 */
    fun loadDeviceHomeInfo(trigger: String = "unspecified", forceRefresh: Boolean = false) {
        // This is written before the lock is taken, so a concurrent call can overwrite the trigger
        // that the running load later logs.
        devicePageLoadTrigger = trigger
        // The lock makes checking the current job and launching a new one a single step, so two
        // concurrent triggers cannot both start a load.
        synchronized(devicePageLoadLock) {
            val job = devicePageLoadJob
            // A forced refresh cancels the running load and always starts a new one. Without it, a
            // load that is still active makes this call return without loading.
            if (forceRefresh) {
                job?.cancel()
                devicePageLoadJob = null
            } else if (job != null && job.isActive) {
                LogUtils.d("DeviceViewModel", "loadDeviceHomeInfo skipped: device page in flight (align uni-app)")
                logDeviceHomeTrace(
                    "loadDeviceHomeInfo SKIPPED in_flight trigger=" + trigger + " " +
                        deviceMemorySnapshotForLog() + " lastSwitchSeq=" + switchDeviceSeq +
                        " lastSwitchId=" + lastSwitchDeviceIdForLog +
                        " bindIccid=" + DeviceHomeDebugLog.iccidTail(DeviceInfoManager.addDeviceBindIccid) +
                        " bindImei=" + DeviceHomeDebugLog.imeiTail(DeviceInfoManager.addDeviceBindImei)
                )
                return
            }
            logDeviceHomeTrace(
                "loadDeviceHomeInfo START willRun seq=" + (devicePageLoadSeq + 1) + " trigger=" + trigger +
                    " bindIccid=" + DeviceHomeDebugLog.iccidTail(DeviceInfoManager.addDeviceBindIccid) +
                    " bindImei=" + DeviceHomeDebugLog.imeiTail(DeviceInfoManager.addDeviceBindImei) + " " +
                    deviceMemorySnapshotForLog() + " lastSwitchSeq=" + switchDeviceSeq +
                    " lastSwitchId=" + lastSwitchDeviceIdForLog +
                    " mgrImei=" + DeviceHomeDebugLog.imeiTail(DeviceInfoManager.deviceImei)
            )
            // The launched job is stored while still holding the lock, so the next call sees it as
            // active.
            devicePageLoadJob = viewModelScope.launch {
                executeLoadDeviceHomeInfo()
            }
        }
    }

    companion object {
        private const val BENEFITS_TIPS_CLOSE_TIME_KEY = "closeBenefitsTips2"
        /**
         * 43,200,000 ms = 12 hours.
         */
        private const val BENEFITS_TIPS_EXPIRE_TIME = 43200000L
        private const val FESTIVAL_POPUP_LOG = "FestivalPopup"
    }
}
