/*
 * Loads and refreshes the state of the free-traffic page: the exchangeable gear list, the rule
 * text, the remaining ad-watch count and whether another ad may be watched, all exposed as
 * read-only LiveData backed by private mutable fields. The fetch helpers call Api and publish
 * results with postValue. The public methods launch coroutines in viewModelScope, so work stops
 * when the ViewModel is cleared. Callback-style methods catch exceptions and report failure on the
 * main dispatcher.
 */
package com.obnotec.zliot.ui.mycenter.freeTraffic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.AdWelfareGearItem
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 免费流量页面ViewModel
 */
class FreeTrafficViewModel : BaseViewModel() {

    // 活动列表
    private val _activityList = MutableLiveData<List<AdWelfareGearItem>>(emptyList())
    /**
     * Starts empty, and is reset to empty whenever the setmeal-detail request fails.
     */
    val activityList: LiveData<List<AdWelfareGearItem>> = _activityList

    // 加载状态
    private val _activityListLoading = MutableLiveData<Boolean>(false)
    /**
     * Only loadData changes this flag; the refresh methods leave it untouched.
     */
    val activityListLoading: LiveData<Boolean> = _activityListLoading

    // 可用次数
    private val _availableTimes = MutableLiveData<Int>(0)
    /**
     * Written by both loadSetmealDetail and loadUserAdTimes, so the value posted last is the one
     * observers keep.
     */
    val availableTimes: LiveData<Int> = _availableTimes

    // 是否可以观看广告
    private val _canWatchAd = MutableLiveData<Boolean>(false)
    /**
     * Changes only on a successful response; a failed check leaves the previous value in place.
     */
    val canWatchAd: LiveData<Boolean> = _canWatchAd

    // 规则内容
    private val _rulesContent = MutableLiveData<String>("")
    val rulesContent: LiveData<String> = _rulesContent

    /**
     * 加载所有数据（依次加载，完成后停止loading）
     */
    fun loadData() {
        // The three requests run one after another. An exception in an earlier one skips the later
        // ones, but finally still clears the loading flag.
        viewModelScope.launch {
            _activityListLoading.value = true
            try {
                // 检查是否可以观看广告
                checkCanViewAdInternal()

                // 获取套餐详情（包含可兑换套餐列表、规则和可用次数）
                loadSetmealDetail()

                // 获取当前可用次数
                loadUserAdTimes()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                _activityListLoading.value = false
            }
        }
    }

    /**
     * 检查是否可以观看广告
     * 观看上限 > 实际观看次数时，可以观看广告
     * @param onResult 回调，返回是否可以观看广告（true：可以观看，false：达到上限）
     */
    fun checkCanViewAd(onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            // Any exception is treated as "cannot watch", so the callback always receives a value.
            val canView = try {
                checkCanViewAdInternal()
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            // Makes sure the UI callback runs on the main thread, whatever dispatcher the launch
            // resumed on.
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                onResult(canView)
            }
        }
    }

    /**
     * 广告观看后刷新数据
     */
    fun refreshAfterAdWatch() {
        viewModelScope.launch {
            try {
                // 刷新广告观看状态
                checkCanViewAdInternal()
                // 刷新可用次数
                loadUserAdTimes()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 刷新免费流量可用次数（不影响加载状态）
     */
    fun refreshAvailableTimes() {
        viewModelScope.launch {
            try {
                loadUserAdTimes()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 兑换套餐
     */
    fun exchangeSetmeal(deviceId: String, adWelfareGearsId: Long, onSuccess: () -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            try {
                val response = Api.exchangeAdWelfareSetmeal(deviceId, adWelfareGearsId)
                withContext(kotlinx.coroutines.Dispatchers.Main) {
                    // A status of 0 means success. Any other status reports the server message, or
                    // a fixed Chinese fallback when the message is null.
                    if (response.status == 0) {
                        onSuccess()
                    } else {
                        onError(response.msg ?: "兑换失败")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(kotlinx.coroutines.Dispatchers.Main) {
                    onError("网络错误，请稍后重试")
                }
            }
        }
    }

    /**
     * 查询广告次数结果
     */
    fun pollAdTimesResult(activeAdId: String, onResult: (Boolean, String?) -> Unit) {
        viewModelScope.launch {
            try {
                val response = Api.getAdWelfareTimesResult(activeAdId)
                val result = response.data
                // All three conditions must hold. A null adTimes counts as 0, so a successful
                // response with adTimes of 0 or null still reports false.
                val isSuccess = response.status == 0 && result != null && (result.adTimes ?: 0) > 0

                // The tip is passed only on success; failures always report a null tip.
                val tip = if (isSuccess && result != null) result.adResultTip else null

                withContext(kotlinx.coroutines.Dispatchers.Main) {
                    onResult(isSuccess, tip)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(kotlinx.coroutines.Dispatchers.Main) {
                    onResult(false, null)
                }
            }
        }
    }

    /**
     * 获取套餐详情信息（包含可兑换套餐列表、规则和可用次数）
     */
    private suspend fun loadSetmealDetail() {
        // If no IMEI is available, an empty string is sent as the device id.
        val deviceId = DeviceInfoManager.getDeviceImei() ?: ""
        val response = Api.getAppAdWelfareSetmealDetail(deviceId)

        val data = response.data
        if (response.status == 0 && data != null) {
            // 更新规则内容
            _rulesContent.postValue(data.rule)
            // 更新套餐列表
            _activityList.postValue(data.gearList ?: emptyList())
            // 更新可用次数
            _availableTimes.postValue(data.availableTimes)
        } else {
            // On failure, only the list is cleared; the rule text and available times keep their
            // earlier values.
            _activityList.postValue(emptyList())
        }
    }

    /**
     * 获取当前可用次数
     */
    private suspend fun loadUserAdTimes() {
        val response = Api.getUserAdWelfareAdTimes()
        val data = response.data
        if (response.status == 0 && data != null) {
            _availableTimes.postValue(data.availableTimes)
        }
    }

    /**
     * 检查是否可以观看广告（内部方法，带返回值）
     */
    private suspend fun checkCanViewAdInternal(): Boolean {
        val response = Api.getUserAdWelfareData()
        return if (response.status == 0 && response.data != null) {
            // Viewing is allowed while today's count is below the limit. For example, 3 of 5 gives
            // true, and 5 of 5 gives false.
            val canWatch = response.data!!.todayViewNum < response.data!!.maxViewNum
            _canWatchAd.postValue(canWatch)
            canWatch
        } else {
            // Returns false without posting, so canWatchAd and this return value can differ after
            // a failed request.
            false
        }
    }
}
