/*
 * Fetches the package groups for one recharge center, once per view model instance, and publishes
 * them as LiveData together with a loading flag. Before publishing, each package is stamped with
 * device and center details. Call setRechargeCenterId before onPageShow, because loading returns
 * silently while the id is null. onPageShow and onPageHide bracket a visit, sending enter and
 * leave tracking events with the time spent in seconds.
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

class NewUserBenefitsViewModel : BaseViewModel() {

    private val _packageList = MutableLiveData<List<SetmealGroupItem>>(emptyList())
    val packageList: LiveData<List<SetmealGroupItem>> = _packageList

    private val _isLoading = MutableLiveData<Boolean>(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private var rechargeCenterId: String? = null
    /**
     * Only onPageShow sets this flag, so later shows of the same instance don't fetch again;
     * calling loadPackageList directly ignores it.
     */
    private var hasRequestedPackageList = false

    fun setRechargeCenterId(id: String) {
        rechargeCenterId = id
        trace("setRechargeCenterId=$id")
    }

    fun loadPackageList() {
        // With no id, nothing is launched and isLoading stays unchanged.
        val id = rechargeCenterId ?: return
        viewModelScope.launch {
            trace("request start: getAPPSetmealDetail rechargeCenterId=$id; clear current list")
            _isLoading.value = true
            // Clearing before the request keeps observers from showing stale packages while
            // loading; every failure path below also leaves the list empty.
            _packageList.value = emptyList()
            try {
                val response = withContext(Dispatchers.IO) {
                    Api.getAPPSetmealDetail(
                        rechargeCenterId = id,
                        deviceImei = getCurrentDeviceImei().orEmpty(),
                        isProxyCharging = getIsProxyCharging()
                    )
                }
                // Success means status 0 with non-null data; any other status, or null data, gives
                // an empty list.
                if (response.status == 0 && response.data != null) {
                    val groups = response.data?.setmealGroup ?: emptyList()
                    trace("request success: status=${response.status}, groups=${groups.size}")
                    // Items are changed in place before the list is posted, so observers only ever
                    // receive stamped items.
                    processSetmealData(groups, id)
                    _packageList.value = groups
                } else {
                    trace("request failed response: status=${response.status}, hasData=${response.data != null}")
                    _packageList.value = emptyList()
                }
            } catch (e: Exception) {
                LogUtils.e("RechargeReturnTrace", "[newUserBenefits] request exception", e)
                _packageList.value = emptyList()
            } finally {
                // Runs after success, failure and exceptions alike, so the loading flag can't stay
                // true.
                _isLoading.value = false
                trace("request end")
            }
        }
    }

    private fun processSetmealData(groups: List<SetmealGroupItem>, id: String) {
        val now = System.currentTimeMillis()
        val currentDevice = DeviceInfoManager.getCurrentDevice()
        groups.forEach { group ->
            group.conStoreSetmealDetailList?.forEach { item ->
                item.showEffTime = true
                item.iccid = currentDevice?.iccid
                // Falls back to DeviceInfoManager's IMEI when there is no current device or its
                // IMEI is null.
                item.imei = currentDevice?.imei ?: getCurrentDeviceImei()
                item.rechargeCenterId = id
                item.comboType = 1
                // Only items whose limitedTimeOffer is non-null and nonzero get nowTime; all items
                // in one call share the same timestamp.
                if (item.limitedTimeOffer != null && item.limitedTimeOffer != 0L) {
                    item.nowTime = now
                }
            }
        }
    }

    fun getCurrentDeviceImei(): String? {
        return DeviceInfoManager.getDeviceImei()
    }

    // 1 when recharging for another user's device, otherwise 0
    fun getIsProxyCharging(): Int {
        val context = MyApp.instance
        // Either the stored preference or DeviceInfoManager can mark proxy charging; when
        // MyApp.instance is null, only the preference check is skipped.
        return if ((context != null && SharedPreferencesUtils.getIsOtherDevice(context)) ||
            DeviceInfoManager.isOtherDevice()
        ) 1 else 0
    }

    private var pageEnterTime: Long = 0L

    fun onPageShow() {
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(
            trackingCode = NEW_USER_BENEFITS_PAGE_ENTER,
            trackingPage = "103025"
        )
        trace("onPageShow requested=$hasRequestedPackageList, rechargeCenterId=$rechargeCenterId")
        // If no id has been set yet, the flag stays false, so a later show can still trigger the
        // first load.
        if (!hasRequestedPackageList && rechargeCenterId != null) {
            hasRequestedPackageList = true
            trace("request allowed: first page show")
            loadPackageList()
        } else if (hasRequestedPackageList) {
            trace("request skipped: page instance has already loaded")
        }
    }

    fun onPageHide() {
        // Integer division truncates, so entering at 10,000 ms and hiding at 15,500 ms reports 5
        // seconds.
        val stayTime = (System.currentTimeMillis() - pageEnterTime) / 1000
        trace("onPageHide stayTimeSec=$stayTime")
        TrackingUtil.trackPageLeave(
            trackingCode = NEW_USER_BENEFITS_PAGE_LEAVE,
            stayTime = stayTime,
            trackingPage = "103025"
        )
    }

    companion object {
        private const val NEW_USER_BENEFITS_PAGE_ENTER = 1031030251197L
        private const val NEW_USER_BENEFITS_PAGE_LEAVE = 1031030251198L
    }

    private fun trace(message: String) {
        // The identity hash tells view model instances apart in the log.
        LogUtils.d("RechargeReturnTrace", "[newUserBenefits] viewModel=${System.identityHashCode(this)} $message")
    }
}
