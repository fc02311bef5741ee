/*
 * Pages a device's flow packages from the API into a LiveData list and fills in each item's
 * display fields before it is published. A refresh restarts at page 1 and replaces the list. Other
 * loads append the next page, and currentPage and hasMore track how far paging has got.
 * processPackageItem computes leftover, used and percent values for each package and, for
 * effectiveType 2, for each of its cycles. Package activation and the ad check report their
 * results through callbacks.
 */
package com.obnotec.zliot.ui.device.mypackage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.PackageItem
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.DeviceUtils
import com.obnotec.zliot.utils.formatTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyPackageViewModel : BaseViewModel() {
    private val _packageList = MutableLiveData<List<PackageItem>>()
    val packageList: LiveData<List<PackageItem>> = _packageList
    
    /**
     * _isLoading is set by both loadPackageList and effectiveFlowPackage but not by
     * loadMoreIfNeeded.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    
    /**
     * This is the 1-based page to request next. It only advances after a successful response, so a
     * failed page is requested again next time.
     */
    private var currentPage = 1
    private var isLoadingMore = false
    /**
     * Only the load-more coroutine is kept, so a refresh can cancel it before it appends an older
     * page onto the new list.
     */
    private var loadMoreJob: Job? = null
    /**
     * This goes false once the last page has loaded. After that, non-refresh calls return without
     * a request until a refresh resets it.
     */
    private var hasMore = true

    companion object {
        /** 调试：是否模拟随机的已用流量 */
        private const val SIMULATE_RANDOM_FLOW_USAGE = false
    }
    
    fun loadPackageList(deviceImei: String, refresh: Boolean = false) {
        if (refresh) {
            loadMoreJob?.cancel()
            currentPage = 1
            hasMore = true
        }
        
        if (!hasMore) {
            return
        }
        
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = Api.pageDeviceFlow(
                    deviceImei = deviceImei,
                    pageNum = currentPage,
                    pageSize = 20
                )
                // A non-zero status or null data leaves the list, the page and hasMore unchanged.
                if (response.status == 0 && response.data != null) {
                    val flowResponse = response.data
                    val list = flowResponse.records
                    
                    // Items are changed in place before they are published. They must go through
                    // this only once, because the date fields are overwritten with their formatted
                    // text.
                    list.forEach { item ->
                        processPackageItem(item)
                    }
                    
                    if (refresh) {
                        _packageList.value = list
                    } else {
                        // Appending copies the current list, so observers receive a new list
                        // instance.
                        val currentList = _packageList.value?.toMutableList() ?: mutableListOf()
                        currentList.addAll(list)
                        _packageList.value = currentList
                    }
                    
                    // For example, with pages = 3, loading page 2 leaves hasMore true and page 3
                    // sets it false, because 3 < 3 fails.
                    hasMore = flowResponse.let { currentPage < it.pages }
                    currentPage++
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                _isLoading.value = false
            }
        }
    }
    
    fun loadMoreIfNeeded(deviceImei: String) {
        // isLoadingMore stops a second scroll trigger from requesting the same page while one
        // request is still running.
        if (!isLoadingMore && hasMore) {
            isLoadingMore = true
            loadMoreJob = viewModelScope.launch {
                try {
                    val response = Api.pageDeviceFlow(
                        deviceImei = deviceImei,
                        pageNum = currentPage,
                        pageSize = 20
                    )
                    if (response.status == 0 && response.data != null) {
                        val flowResponse = response.data
                        val list = flowResponse.records
                        
                        list.forEach { item ->
                            processPackageItem(item)
                        }
                        
                        val currentList = _packageList.value?.toMutableList() ?: mutableListOf()
                        currentList.addAll(list)
                        _packageList.value = currentList
                        
                        hasMore = flowResponse.let { currentPage < it.pages }
                        currentPage++
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The flag is cleared in finally, so a failure or cancellation still allows
                    // the next load-more.
                    isLoadingMore = false
                }
            }
        }
    }

    private fun processPackageItem(item: PackageItem) {
        // 余量 GB = 总 GB − 已用 GB
        val effectiveUsedMb = resolveFlowUsedMb(item.flowTotal, item.flowUsed)

        // Leftover is total minus used in MB, so used is counted at zero when it is negative. For
        // example, 10240 − 2560 gives 7680 MB.
        val leftoverRawMb = item.flowTotal - effectiveUsedMb
        item.leftover = DeviceUtils.unitConversion(leftoverRawMb)
        item.leftoverText = "${PackageItemTextUi.formatFlowGbNumber(item.leftover)}GB"
        // The percent shown is the remaining share, so 7680 / 10240 × 100 gives 75 before
        // conversion and capping. A total of zero gives 0.0 and avoids dividing by zero.
        item.percentNum =
            if (item.flowTotal > 0.0) {
                PackageItemTextUi.capPercent(
                    DeviceUtils.unitConversion(leftoverRawMb / item.flowTotal * 100.0, 0),
                )
            } else {
                0.0
            }
        item.flowUsedText = "${PackageItemTextUi.formatFlowGbNumber(DeviceUtils.unitConversion(effectiveUsedMb))}GB"
        // Only packages whose effectiveType is 2 have their cycle details processed.
        item.effectiveTypeFlag = item.effectiveType == 2

        if (item.effectiveTypeFlag) {
            val details = item.deviceFlowDetailForAppList
            if (!details.isNullOrEmpty()) {
                // hasCycle is only ever set to true here and is never cleared.
                item.hasCycle = true
                // A start or end that does not parse as a number falls back to 0L before
                // formatting.
                details.forEach { flowDetail ->
                    // API 日期为毫秒时间戳，格式化为 yyyy-MM-dd
                    flowDetail.effectiveStart = (flowDetail.effectiveStart.toLongOrNull() ?: 0L).formatTime("yyyy-MM-dd")
                    flowDetail.effectiveEnd = (flowDetail.effectiveEnd.toLongOrNull() ?: 0L).formatTime("yyyy-MM-dd")
                    val usedMbCycle = resolveFlowUsedMb(flowDetail.flowTotal, flowDetail.flowUsed)
                    val leftoverCycleMb = flowDetail.flowTotal - usedMbCycle
                    val percentRemaining =
                        if (flowDetail.flowTotal > 0.0) {
                            PackageItemTextUi.capPercent(
                                DeviceUtils.unitConversion(leftoverCycleMb / flowDetail.flowTotal * 100.0, 0),
                            )
                        } else {
                            0.0
                        }
                    flowDetail.percentNum = percentRemaining
                    // Cycle values are clamped at zero after conversion, unlike the package-level
                    // leftover.
                    flowDetail.leftoverFlow = DeviceUtils.min0(DeviceUtils.unitConversion(leftoverCycleMb))
                    flowDetail.leftoverFlowText = "${PackageItemTextUi.formatFlowGbNumber(flowDetail.leftoverFlow)}GB"
                    flowDetail.flowUsedData = DeviceUtils.min0(DeviceUtils.unitConversion(usedMbCycle))
                    flowDetail.flowUsedDataText = "${PackageItemTextUi.formatFlowGbNumber(flowDetail.flowUsedData)}GB"
                }
            }
        }
    }

    /**
     * 已用流量（MB）解析：取接口返回的已用流量，负值按 0 处理。
     */
    private fun resolveFlowUsedMb(flowTotalMb: Double, apiFlowUsedMb: Double): Double {
        return DeviceUtils.min0(apiFlowUsedMb)
    }
    
    /**
     * This runs on viewModelScope, so onResult is called on the main thread after the loading flag
     * has been set.
     */
    fun effectiveFlowPackage(id: String, onResult: (success: Boolean, msg: String?) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = Api.effectiveFlowPackage(id = id)
                if (response.status == 0) {
                    onResult(true, null)
                } else {
                    val msg = response.msg
                    // A blank server message is passed as null, so the caller can fall back to its
                    // own text.
                    onResult(false, if (msg.isNotBlank()) msg else null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On an exception the caller receives the exception's message, which may be null.
                onResult(false, e.message)
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun checkInterstitialAd(deviceImei: String, callback: (shouldShowAd: Boolean) -> Unit) {
        viewModelScope.launch {
            try {
                val response = Api.getUserDeviceFlowAd(deviceImei)
                if (response.status == 0) {
                    // Comparing with == true treats null data as no ad. Any error status or
                    // exception also reports false.
                    callback(response.data == true)
                } else {
                    callback(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback(false)
            }
        }
    }
}
