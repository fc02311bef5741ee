/*
 * Pages through a device's history records, choosing one of two Api calls by type, and exposes the
 * accumulated records, a has-more flag and footer and empty-state flags as LiveData. loadData
 * resets paging and fetches page 1, and loadMore advances pageNum only after passing guards on the
 * loading state, hasMore and the known page count. Each fetch sets the inherited loadingState,
 * then replaces or appends records. Its finally block marks a load as finished and recomputes the
 * footer flags. The IMEI stored by setDeviceImei is read when each request is built.
 */
package com.obnotec.zliot.ui.mycenter.benefits

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.ExchangeHistoryItem
import com.obnotec.zliot.data.network.Api

import kotlinx.coroutines.launch

class ExchangeHistoryViewModel : BaseViewModel() {

    private val _records = MutableLiveData<List<ExchangeHistoryItem>>()
    val records: LiveData<List<ExchangeHistoryItem>> = _records

    private val _hasMore = MutableLiveData<Boolean>()
    val hasMore: LiveData<Boolean> = _hasMore

    /**
     * These two flags are written only by loadData and updateFooterState; at most one of them is
     * true at a time.
     */
    val showNoMoreFooter = MutableLiveData<Boolean>(false)
    val showEmptyState = MutableLiveData<Boolean>(false)

    /**
     * pageNum is the 1-based page being requested; totalPages of 0 means the server has not yet
     * reported a page count.
     */
    private var pageNum = 1
    private val pageSize = 20
    private var totalPages = 0
    private var deviceImei: String = ""
    /**
     * Keeps both footer flags hidden until a request has finished, so the empty state cannot
     * appear before the first response.
     */
    private var hasLoadedOnce = false

    fun setDeviceImei(imei: String) {
        deviceImei = imei
    }

    fun loadData(type: Int) {
        pageNum = 1
        totalPages = 0
        hasLoadedOnce = false
        _hasMore.value = true
        // Clearing the list first lets the page-1 response start from nothing instead of mixing
        // with an earlier type's records.
        _records.value = emptyList()
        showNoMoreFooter.value = false
        showEmptyState.value = false
        loadRecords(type)
    }

    fun loadMore(type: Int) {
        // A request already in flight blocks loadMore, so pageNum is not advanced twice for one
        // scroll.
        if (loadingState.value == true) return
        if (_hasMore.value == false) return
        // Example: totalPages 3 and pageNum 3 marks the end without sending a request.
        if (totalPages > 0 && pageNum >= totalPages) {
            _hasMore.value = false
            updateFooterState()
            return
        }
        // A finished load without page info gives no basis for another page
        if (hasLoadedOnce && totalPages == 0) return

        pageNum++
        loadRecords(type)
    }

    private fun loadRecords(type: Int) {
        // While a request is running, a second call is dropped.
        if (loadingState.value == true) return
        loadingState.value = true
        // With loadingState true, this hides both the footer and the empty state during the fetch.
        updateFooterState()

        viewModelScope.launch {
            try {
                // Type 2 uses the set-meal record endpoint, and any other value uses the exchange
                // list.
                val response = if (type == 2) {
                    Api.appAdWelfareSetmealRecord(deviceImei, pageNum, pageSize)
                } else {
                    Api.getAdWelfareExchangeList(deviceImei, pageNum, pageSize)
                }
                if (response.status == 0 && response.data != null) {
                    val data = response.data!!
                    totalPages = data.pages
                    val list = data.records
                    if (list.isNotEmpty()) {
                        val old = _records.value ?: emptyList()
                        // Page 1 replaces the list and later pages append, e.g. 20 old + 20 new
                        // gives 40 records.
                        _records.value = if (pageNum == 1) list else old + list
                    } else {
                        if (pageNum == 1) {
                            _records.value = emptyList()
                        }
                    }
                    // Prefers the server's current/pages pair, e.g. current 2 and pages 3 gives
                    // true. Without current it compares the local pageNum, and with pages 0
                    // nothing more is expected.
                    _hasMore.value = if (data.pages > 0 && data.current > 0) {
                        data.current < data.pages
                    } else if (data.pages > 0) {
                        pageNum < data.pages
                    } else {
                        false
                    }
                } else {
                    if (pageNum == 1) {
                        _records.value = emptyList()
                    }
                    _hasMore.value = false
                    // A blank server message falls back to a fixed default text.
                    errorMessage.value = response.msg.ifBlank { "加载失败" }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On a later page, records already shown are kept and only paging stops.
                if (pageNum == 1) {
                    _records.value = emptyList()
                }
                _hasMore.value = false
                errorMessage.value = e.message ?: "网络请求失败"
            } finally {
                // The finally block runs on success, error status and exception alike, so loading
                // is cleared and the footer flags are recomputed each time.
                hasLoadedOnce = true
                loadingState.value = false
                updateFooterState()
            }
        }
    }

    private fun updateFooterState() {
        if (loadingState.value == true || !hasLoadedOnce) {
            showNoMoreFooter.value = false
            showEmptyState.value = false
            return
        }
        val currentList = _records.value ?: emptyList()
        // The end is reached when the page count is unknown or pageNum has reached it. Example:
        // pageNum 2 and totalPages 2 shows the footer if the list has records, or the empty state
        // if it has none.
        val showNoMore = (totalPages <= 0 || pageNum >= totalPages)
        showNoMoreFooter.value = showNoMore && currentList.isNotEmpty()
        showEmptyState.value = showNoMore && currentList.isEmpty()
    }
}
