/*
 * Pages through a device's app log for one IMEI, appending each page's records to a list LiveData
 * and exposing whether more pages exist plus a footer string. loadFirstPage resets the paging
 * state and loadMore advances pageNum; both hand off to loadData, which runs the request in
 * viewModelScope. pageNum, allPages and the inherited loadingState are shared by all methods, and
 * updateFooter runs after every load ends.
 */
package com.obnotec.zliot.ui.device.deviceman

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeviceLogItem
import com.obnotec.zliot.data.model.DeviceLogPageRequest
import com.obnotec.zliot.data.model.DeviceLogPageResponse
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch

class DeviceLogViewModel : BaseViewModel() {

    private val _logList = MutableLiveData<List<DeviceLogItem>>(emptyList())
    val logList: LiveData<List<DeviceLogItem>> = _logList

    private val _footerText = MutableLiveData<String?>(null)
    val footerText: LiveData<String?> = _footerText

    private val _hasMore = MutableLiveData(true)
    val hasMore: LiveData<Boolean> = _hasMore

    private var pageNum = 1
    private val pageSize = 20
    /**
     * Page count from the last successful response; 0 means unknown, which turns off the last-page
     * check in loadMore.
     */
    private var allPages = 0

    fun loadFirstPage(imei: String?) {
        // A null or empty IMEI clears the list and stops paging without sending a request.
        if (imei.isNullOrEmpty()) {
            _logList.value = emptyList()
            _hasMore.value = false
            updateFooter()
            return
        }
        pageNum = 1
        allPages = 0
        _logList.value = emptyList()
        _hasMore.value = true
        _footerText.value = null
        loadData(imei)
    }

    fun loadMore(imei: String?) {
        // Rejects a call while a load is running or after paging has ended.
        if (loadingState.value == true || _hasMore.value == false) return
        if (imei.isNullOrEmpty()) return

        // For example, pageNum 3 with allPages 3 sends no request and only turns hasMore off.
        if (pageNum >= allPages && allPages > 0) {
            _hasMore.value = false
            updateFooter()
            return
        }

        // Loading is set before the coroutine starts, so a second quick call is stopped by the
        // guard above.
        loadingState.value = true
        pageNum++
        loadData(imei)
    }

    private fun loadData(imei: String) {
        // The first-page path does not set loading itself, so it is set here.
        if (loadingState.value != true) loadingState.value = true
        viewModelScope.launch {
            try {
                val request = DeviceLogPageRequest(pageNum, pageSize, imei)
                val response: BaseResponse<DeviceLogPageResponse> = Api.deviceAppLogPage(request)
                // A non-zero status or null data ends paging but keeps the records already loaded.
                if (response.status == 0 && response.data != null) {
                    val pageData = response.data!!
                    val records = pageData.records ?: emptyList()
                    allPages = pageData.pages
                    // Appending to a copy gives observers a new list instance.
                    val current = (_logList.value ?: emptyList()).toMutableList()
                    current.addAll(records)
                    _logList.value = current
                    // For example, page 2 of 5 leaves hasMore true, and page 5 of 5 sets it false.
                    _hasMore.value = pageNum < allPages
                } else {
                    _hasMore.value = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed later page is stepped back so the next loadMore requests it again.
                if (pageNum > 1) pageNum-- else _hasMore.value = false
            } finally {
                // Loading must be cleared first, because updateFooter hides the footer while it is
                // true.
                loadingState.value = false
                updateFooter()
            }
        }
    }

    // Footer is hidden while loading; shows "end reached" after the last page or "no content" for an empty list
    private fun updateFooter() {
        if (loadingState.value == true) { _footerText.value = null; return }
        val list = _logList.value ?: emptyList()
        // Requiring pageNum > 1 keeps the end text off a result that fits on one page.
        if (allPages > 0 && pageNum >= allPages && pageNum > 1 && list.isNotEmpty()) {
            _footerText.value = "到底了"
        } else if (pageNum >= allPages && list.isEmpty()) {
            _footerText.value = "没有内容"
        } else {
            _footerText.value = null
        }
    }
}
