/*
 * Loads the package groups for one recharge center and exposes them, with a loading flag, as
 * LiveData, and also records page enter and leave tracking. The center id must be set before
 * onPageShow. The first show that has an id calls loadPackageList, which clears the list, fetches
 * on the IO dispatcher, stamps each package with device and center details, and then publishes the
 * groups. A failed response or an exception leaves an empty list.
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

class StudentSetmealViewModel : BaseViewModel() {

    /**
     * Null until setRechargeCenterId is called; while null, loadPackageList returns at once and
     * onPageShow sends no request.
     */
    private var rechargeCenterId: String? = null
    /**
     * Set only on a show that has a center id, so later shows of this instance skip reloading.
     */
    private var hasRequestedPackageList = false
    /**
     * Written by onPageShow and read by onPageHide to get the stay time.
     */
    private var pageEnterTime = 0L

    private val _packageList = MutableLiveData<List<SetmealGroupItem>>(emptyList())
    val packageList: LiveData<List<SetmealGroupItem>> = _packageList
    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    fun setRechargeCenterId(id: String) {
        rechargeCenterId = id
        trace("setRechargeCenterId=$id")
    }

    /**
     * Calling this directly reloads even when the page has already loaded once.
     */
    fun loadPackageList() {
        val centerId = rechargeCenterId ?: return
        viewModelScope.launch {
            trace("request start: getAPPSetmealDetail rechargeCenterId=$centerId; clear current list")
            _isLoading.value = true
            // Cleared before the request so observers never see the previous center's groups while
            // loading.
            _packageList.value = emptyList()
            try {
                val res = withContext(Dispatchers.IO) {
                    Api.getAPPSetmealDetail(centerId, getCurrentDeviceImei(), getIsProxyCharging())
                }
                // Success needs status 0 and non-null data; a null setmealGroup still counts as
                // success and gives an empty list.
                if (res.status == 0 && res.data != null) {
                    val groups = res.data?.setmealGroup ?: emptyList()
                    trace("request success: status=${res.status}, groups=${groups.size}")
                    // The items are changed in place before they are posted, so observers receive
                    // them already stamped.
                    processSetmealData(groups, centerId)
                    _packageList.value = groups
                } else {
                    trace("request failed response: status=${res.status}, hasData=${res.data != null}")
                    _packageList.value = emptyList()
                }
            } catch (e: Exception) {
                LogUtils.e("RechargeReturnTrace", "[studentSetmeal] request exception", e)
                _packageList.value = emptyList()
            } finally {
                // Runs after success, a failed response or an exception, so the loading flag is
                // cleared in every case.
                _isLoading.value = false
                trace("request end")
            }
        }
    }

    private fun processSetmealData(groups: List<SetmealGroupItem>, rechargeCenterId: String) {
        val now = System.currentTimeMillis()
        val curDevice = DeviceInfoManager.getCurrentDevice()
        for (group in groups) {
            group.conStoreSetmealDetailList?.forEach { p ->
                p.showEffTime = true
                p.iccid = curDevice?.iccid
                // Falls back to the manager's IMEI, or an empty string, when there is no current
                // device or it has no IMEI.
                p.imei = curDevice?.imei ?: getCurrentDeviceImei()
                p.rechargeCenterId = rechargeCenterId
                p.comboType = 1
                // Only non-zero limited-time offers need the current time
                if (p.limitedTimeOffer != null && p.limitedTimeOffer != 0L) {
                    p.nowTime = now
                }
            }
        }
    }

    fun onPageShow() {
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(PAGE_ENTER_EID, "103024")
        trace("onPageShow requested=$hasRequestedPackageList, rechargeCenterId=$rechargeCenterId")
        if (!hasRequestedPackageList && rechargeCenterId != null) {
            hasRequestedPackageList = true
            trace("request allowed: first page show")
            loadPackageList()
        } else if (hasRequestedPackageList) {
            trace("request skipped: page instance has already loaded")
        }
    }

    fun onPageHide() {
        // Integer division truncates: a show at 10000 ms and a hide at 73500 ms gives 63 seconds.
        val stayTimeSec = (System.currentTimeMillis() - pageEnterTime) / 1000
        trace("onPageHide stayTimeSec=$stayTimeSec")
        TrackingUtil.trackPageLeave(PAGE_LEAVE_EID, stayTimeSec, "103024")
    }

    internal fun getCurrentDeviceImei(): String = DeviceInfoManager.getDeviceImei().orEmpty()

    // 1 when recharging on behalf of another device, otherwise 0
    internal fun getIsProxyCharging(): Int {
        val app = MyApp.instance
        // Either the stored preference, checked only when the app instance exists, or the
        // manager's flag is enough to return 1.
        return if ((app != null && SharedPreferencesUtils.getIsOtherDevice(app)) || DeviceInfoManager.isOtherDevice()) 1 else 0
    }

    private fun trace(message: String) {
        // The identity hash separates the log lines of different view model instances.
        LogUtils.d("RechargeReturnTrace", "[studentSetmeal] viewModel=${System.identityHashCode(this)} $message")
    }

    companion object {
        private const val PAGE_ENTER_EID = 1_031_030_241_201L
        private const val PAGE_LEAVE_EID = 1_031_030_241_202L
    }
}
