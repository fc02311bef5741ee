package com.obnotec.zliot.ui.device

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.network.AppIconConfigResponse
import com.obnotec.zliot.data.network.HomeRecommendItem
import com.obnotec.zliot.ui.device.dialog.FestivalCampaignPopupData
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceViewModel : BaseViewModel() {
    
    private val _deviceInfo = MutableLiveData<DeviceHomeInfo>()
    val deviceInfo: LiveData<DeviceHomeInfo> = _deviceInfo
    
    private val _popupConfig = MutableLiveData<PopupConfig?>()
    val popupConfig: LiveData<PopupConfig?> = _popupConfig
    private val _festivalCampaignPopup = MutableLiveData<FestivalCampaignPopupData?>()
    val festivalCampaignPopup: LiveData<FestivalCampaignPopupData?> = _festivalCampaignPopup
    
    /**
     * The tooltip is shown until hideWifiTooltip is called.
     */
    private val _showWifiTooltip = MutableLiveData<Boolean>(true)
    val showWifiTooltip: LiveData<Boolean> = _showWifiTooltip
    
    // 更新时间显示控制
    private val _showUpdateTimeInfo = MutableLiveData<Boolean>(false)
    val showUpdateTimeInfo: LiveData<Boolean> = _showUpdateTimeInfo
    
    private val _canRecover = MutableLiveData<Boolean>(false)
    val canRecover: LiveData<Boolean> = _canRecover
    
    private val _recoverButtonText = MutableLiveData<String>("")
    val recoverButtonText: LiveData<String> = _recoverButtonText
    
    private var refreshTime: Long = 0 // 记录上次刷新时间


    private val _toastMessage = MutableLiveData<String>()

    // 推荐套餐列表
    private val _recommendComboList = MutableLiveData<List<HomeRecommendItem>>(emptyList())
    private val recommendComboList: LiveData<List<HomeRecommendItem>> = _recommendComboList

    // 权益显示控制
    private val _benefitsTipsShow = MutableLiveData<Boolean>(false)
    private val benefitsTipsShow: LiveData<Boolean> = _benefitsTipsShow

    // 权益文案
    private val _benefitsTipsTxt = MutableLiveData<String>("")
    private val benefitsTipsTxt: LiveData<String> = _benefitsTipsTxt

    // 应用图标配置
    private val _appIconConfig = MutableLiveData<AppIconConfigResponse?>()
    private val appIconConfig: LiveData<AppIconConfigResponse?> = _appIconConfig

    // 推荐套餐倒计时（秒）
    private val _recommendComboTime = MutableLiveData<Int>(0)
    private val recommendComboTime: LiveData<Int> = _recommendComboTime
    private val recommendComboHandler = Handler(Looper.getMainLooper())
    private var recommendComboCountdownRunnable: Runnable? = null

    /**
     * 复机
     */
    fun recoverDevice() {
        // Both device info and its imei must be present; otherwise nothing happens. The imei is
        // used as the per-card key for the recovery timestamp.
        val deviceInfoValue = _deviceInfo.value ?: return
        val iccid = deviceInfoValue.imei ?: return
        
        // 检查是否在5分钟内
        val prefs = getRecoverPrefs()
        // A missing timestamp reads as 0, so the time difference is huge and the request goes
        // ahead.
        val recoverTime = prefs.getLong("recoverTime_$iccid", 0)
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - recoverTime
        
        // Blocks repeat requests for 300000 ms (5 × 60 × 1000) after a successful recovery on the
        // same key.
        if (timeDiff <= 5 * 60 * 1000) { // 5分钟内
            getErrorMessage().value = "正在复机中, 请稍后再试"
            return
        }
        
        launchRequest {
            getLoadingState().value = true
            try {
                val response = withContext(Dispatchers.IO) {
                    recoverDeviceResponse(iccid)
                }
                if (response.status == 0) {
                    // 复机成功，记录时间
                    prefs.edit().putLong("recoverTime_$iccid", System.currentTimeMillis()).apply()
                    _canRecover.value = false
                    _recoverButtonText.value = "复机中"

                    // Waits 5 s before reloading device info. The loading state stays true for
                    // this whole wait, because finally runs only after it.
                    delay(5000)
                    // 刷新设备信息
                    loadDeviceHomeInfo("recover_device")
                } else {
                    getErrorMessage().value = response.msg.ifEmpty { "复机失败" }

                }
            } catch (e: Exception) {
                e.printStackTrace()
                getErrorMessage().value = e.message ?: "复机失败"

            } finally {
                getLoadingState().value = false
            }
        }
    }
    
    /**
     * 检查复机状态
     */
    private fun checkRecoverStatus(deviceInfo: DeviceHomeInfo) {
        val iccid = deviceInfo.imei ?: return
        val prefs = getRecoverPrefs()
        val recoverTime = prefs.getLong("recoverTime_$iccid", 0)
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - recoverTime

        when {
            // While the card state is 5, recovery is offered only once the 5-minute window has
            // passed. Inside the window, the button shows as in progress.
            timeDiff > 5 * 60 * 1000 && deviceInfo.iccidCardState == 5 -> {
                _canRecover.value = true
                _recoverButtonText.value = "立即复机"
            }
            timeDiff <= 5 * 60 * 1000 && deviceInfo.iccidCardState == 5 -> {
                _canRecover.value = false
                _recoverButtonText.value = "复机中"
            }
            else -> {
                // Reached only when the card state is not 5. The stored time is dropped, so a
                // later state 5 is not held back by an old window.
                prefs.edit().remove("recoverTime_$iccid").apply()
                _canRecover.value = deviceInfo.iccidCardState == 5
                _recoverButtonText.value = if (deviceInfo.iccidCardState == 5) "立即复机" else ""
            }
        }
    }
    
    private fun getRecoverPrefs(): android.content.SharedPreferences {
        return MyApp.getInstance().getSharedPreferences("recover_prefs", android.content.Context.MODE_PRIVATE)
    }
    
    fun refresh(forceRefresh: Boolean = false) {
        if (forceRefresh) {
            // 强制刷新
            loadDeviceHomeInfo("pull_refresh_force")
        } else {
            // 1分钟间隔刷新
            val currentTime = System.currentTimeMillis()
            // refreshTime starts at 0, so the first non-forced refresh always passes. A forced
            // refresh does not reset the 60000 ms window.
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

    fun toggleFestivalCampaignNotRemind(
        popupRecordId: String?,
        checked: Boolean,
        onDone: (Boolean) -> Unit,
    ) {
        // A blank or null record id reports success without any request.
        val recordId = popupRecordId?.takeIf { it.isNotBlank() } ?: run {
            onDone(true)
            return
        }
        logFestivalPopup("notRemind toggle recordId=$recordId status=${if (checked) 1 else 0}")
        viewModelScope.launch {
            try {
                val response = Api.closeFestivalCampaignPopup(
                    br99RecordId = recordId,
                    status = if (checked) 1 else 0,
                )
                if (response.status != 0) {
                    onDone(false)
                    return@launch
                }
                val data = response.data
                if (data == null) {
                    onDone(false)
                    return@launch
                }

                val marketTrimId = data.marketTrimId
                // A missing marketTrimId becomes -1. An id that is present but not numeric counts
                // as failure.
                val marketTrimIdValue = if (marketTrimId == null) {
                    -1L
                } else {
                    marketTrimId.toLongOrNull() ?: run {
                        onDone(false)
                        return@launch
                    }
                }
                val cacheKey = data.popupCacheKey ?: buildFestivalCampaignCacheKey("", "")
                val popupType = data.popupType
                // The popup is marked done locally only when the server says it will no longer pop
                // up and gives a type.
                if (!data.dialogPopupUp && popupType != null) {
                    // The date is kept only if the text after the last '_' is exactly eight
                    // digits. Otherwise it is null.
                    val shownDate = data.popupCurrentId
                        ?.substringAfterLast('_')
                        ?.takeIf { it.matches(Regex("\\d{8}")) }
                    markFestivalCampaignPopupDone(
                        marketTrimId = marketTrimIdValue.toString(),
                        cacheKey = cacheKey,
                        popupType = popupType,
                        shownDate = shownDate,
                    )
                }
                // The callback receives dialogPopupUp, not the request outcome.
                onDone(data.dialogPopupUp)
            } catch (e: Exception) {
                onDone(false)
            }
        }
    }

    // 获取推荐套餐列表
    fun getRecommendComboList(): LiveData<List<HomeRecommendItem>> {
        return recommendComboList
    }

    // 获取权益显示状态
    fun getBenefitsTipsShow(): LiveData<Boolean> {
        return benefitsTipsShow
    }
    fun getBenefitsTipsTxt(): LiveData<String> {
        return benefitsTipsTxt
    }

    // 获取应用图标配置
    fun getAppIconConfig(): LiveData<AppIconConfigResponse?> {
        return appIconConfig
    }

    // 获取推荐套餐倒计时（秒）
    fun getRecommendComboTime(): LiveData<Int> {
        return recommendComboTime
    }

    private fun getRecommendComboPrefs(): android.content.SharedPreferences {
        return MyApp.getInstance().getSharedPreferences("recommend_combo_prefs", android.content.Context.MODE_PRIVATE)
    }

    private fun getRecommendComboStartTimeKey(deviceImei: String): String {
        return "recommendComboStartTime_$deviceImei"
    }

    // 启动推荐套餐倒计时，每秒递减
    private fun startRecommendComboCountdown() {
        // Cancels any running countdown first, so two runnables never decrement the same value.
        stopRecommendComboCountdown()
        val runnable = object : Runnable {
            override fun run() {
                val currentSeconds = _recommendComboTime.value ?: 0
                // Runs on the main looper, so setting value directly is allowed. Starting from 3,
                // the value reaches 0 at about 3 s, and the tick at about 4 s finishes the
                // countdown.
                if (currentSeconds > 0) {
                    _recommendComboTime.value = currentSeconds - 1
                    recommendComboHandler.postDelayed(this, 1000)
                } else {
                    // 倒计时结束，清理记录的开始时间
                    val deviceImei = _deviceInfo.value?.imei
                    // The start time is removed only when an imei is known.
                    if (!deviceImei.isNullOrEmpty()) {
                        getRecommendComboPrefs().edit()
                            .remove(getRecommendComboStartTimeKey(deviceImei))
                            .apply()
                    }
                    // 倒计时结束后调用刷新
                    launchRequest {
                        onRecommendComboFinished(this@DeviceViewModel)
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
        val iconType: MutableMap<String, String> = mutableMapOf()
        // Type "3" selects this switch config. On failure or non-zero status, the previous value
        // is kept.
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

}
