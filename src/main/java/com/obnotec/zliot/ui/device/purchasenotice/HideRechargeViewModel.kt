/*
 * Publishes the package group list and a loading flag for a recharge page, and reports page enter
 * and leave events with the time spent on the page. setRechargeCenterId must be called before
 * onPageShow, because onPageShow starts the one request per instance only when an id is present.
 * The request clears the list, fetches on the IO dispatcher, fills device and center fields into
 * each item, then posts the result. onPageHide measures stay time from the timestamp that
 * onPageShow sets.
 */
package com.obnotec.zliot.ui.device.purchasenotice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 隐藏充值页ViewModel
 */
class HideRechargeViewModel : BaseViewModel() {

    companion object {
        // 页面埋点常量
        private const val HIDE_RECHARGE_PAGE_ENTER = 1031030191151L // 页面进入埋点
        private const val HIDE_RECHARGE_PAGE_LEAVE = 1031030191152L // 页面离开埋点
    }

    private var rechargeCenterId: String? = null
    /**
     * Set by onPageShow and read by onPageHide.
     */
    private var pageEnterTime: Long = 0

    // 套餐分组列表LiveData
    private val _setmealGroups = MutableLiveData<List<SetmealGroupItem>>(emptyList())
    val setmealGroups: LiveData<List<SetmealGroupItem>> = _setmealGroups

    // 加载状态LiveData
    private val _isLoading = MutableLiveData<Boolean>(false)
    val isLoading: LiveData<Boolean> = _isLoading

    // 标记是否已发起套餐请求，避免页面重复进入时重复拉取
    private var hasRequestedSetmealList = false

    // 设置充值中心ID
    fun setRechargeCenterId(id: String) {
        rechargeCenterId = id
        trace("setRechargeCenterId=$id")
    }

    // 页面显示时记录进入时间（在这里统一做埋点和请求条件判断）
    fun onPageShow() {
        pageEnterTime = System.currentTimeMillis()

        // 页面进入埋点
        TrackingUtil.trackPageEnter(
            trackingCode = HIDE_RECHARGE_PAGE_ENTER,
            trackingPage = "103019"
        )

        trace("onPageShow requested=$hasRequestedSetmealList, rechargeCenterId=$rechargeCenterId")

        // 确保只在第一次进入页面时发起请求，并且已拿到充值中心ID
        if (!hasRequestedSetmealList) {
            // Copied to a local so the mutable property can be smart-cast. If it is null, the flag
            // stays false, so a later show after the id is set can still request.
            val centerId = rechargeCenterId
            if (centerId != null) {
                // The flag is set before the request starts, so another show while a request is
                // still running does not start a second one.
                hasRequestedSetmealList = true
                trace("request allowed: first page show")
                loadSetmealList(centerId)
            }
        } else {
            trace("request skipped: page instance has already loaded")
        }
    }

    // 页面隐藏时记录离开时间并上报埋点
    fun onPageHide() {
        // Integer division truncates, so a stay of 2999 ms is reported as 2 seconds.
        val stayTime = (System.currentTimeMillis() - pageEnterTime) / 1000 // 秒
        trace("onPageHide stayTimeSec=$stayTime")
        TrackingUtil.trackPageLeave(
            trackingCode = HIDE_RECHARGE_PAGE_LEAVE,
            stayTime = stayTime,
            trackingPage = "103019"
        )
    }

    // 加载套餐列表
    fun loadSetmealList(rechargeCenterId: String) {
        // A direct call bypasses the once-only flag. Each call clears the current list before it
        // fetches.
        viewModelScope.launch {
            try {
                trace("request start: getAPPSetmealDetail rechargeCenterId=$rechargeCenterId; clear current list")
                _isLoading.value = true
                _setmealGroups.value = emptyList()

                // Only the network call runs on IO. The LiveData values are set back on
                // viewModelScope's main dispatcher, which setting value requires.
                val response = withContext(Dispatchers.IO) {
                    Api.getAPPSetmealDetail(
                        rechargeCenterId = rechargeCenterId,
                        deviceImei = getCurrentDeviceImei(),
                        isProxyCharging = getIsProxyCharging()
                    )
                }

                // Success needs status 0 and non-null data. A null setmealGroup gives an empty
                // list rather than a failure.
                if (response.status == 0 && response.data != null) { // 成功状态码
                    val data = response.data.setmealGroup ?: emptyList()
                    trace("request success: status=${response.status}, groups=${data.size}")
                    
                    // 处理数据，添加倒计时相关字段
                    processSetmealData(data, rechargeCenterId)
                    
                    _setmealGroups.value = data
                } else {
                    trace("request failed response: status=${response.status}, hasData=${response.data != null}")
                    // API调用失败，显示空列表
                    _setmealGroups.value = emptyList()
                }

            } catch (e: Exception) {
                // Any exception thrown by the fetch or by processing ends with an empty list. The
                // finally block resets the loading flag on every path.
                LogUtils.e("RechargeReturnTrace", "[hideRecharge] request exception", e)
                // 请求异常，显示空列表
                _setmealGroups.value = emptyList()
            } finally {
                _isLoading.value = false
                trace("request end")
            }
        }
    }

    /**
     * 处理套餐数据，添加倒计时相关字段
     */
    private fun processSetmealData(groups: List<SetmealGroupItem>, rechargeCenterId: String) {
        val currentTime = System.currentTimeMillis()
        // The device is read once per call and shared by every item.
        val deviceInfo = DeviceInfoManager.getCurrentDevice()
        
        groups.forEach { group ->
            group.conStoreSetmealDetailList?.forEach { setmeal ->
                // 设置通用字段（用于所有套餐类型）
                setmeal.showEffTime = true
                setmeal.iccid = deviceInfo?.iccid
                // If the current device or its imei is null, this falls back to the manager's
                // imei, or an empty string.
                setmeal.imei = deviceInfo?.imei ?: getCurrentDeviceImei()
                setmeal.rechargeCenterId = rechargeCenterId
                setmeal.comboType = 1  // 设置套餐类型
                
                // 如果是限时优惠套餐，设置倒计时字段
                if (setmeal.limitedTimeOffer != null && setmeal.limitedTimeOffer != 0L) {
                    setmeal.nowTime = currentTime
                }
            }
        }
    }

    // 获取当前设备的IMEI
    fun getCurrentDeviceImei(): String {
        // 使用DeviceInfoManager获取设备IMEI
        return DeviceInfoManager.getDeviceImei().orEmpty()
    }

    // 获取是否是代理充电
    fun getIsProxyCharging(): Int {
        // 使用SharedPreferencesUtils获取本地存储中的isOtherDevice值
        val isOtherDevice = MyApp.instance?.let { SharedPreferencesUtils.getIsOtherDevice(it) } ?: false
        
        // 本地存储或DeviceInfoManager任一表明是代理设备，则返回1
        return if (isOtherDevice || DeviceInfoManager.isOtherDevice()) 1 else 0
    }

    private fun trace(message: String) {
        // The identity hash tells view model instances apart in the log, which matters for the
        // per-instance skip message.
        LogUtils.d(
            "RechargeReturnTrace",
            "[hideRecharge] viewModel=${System.identityHashCode(this)} $message"
        )
    }
}
