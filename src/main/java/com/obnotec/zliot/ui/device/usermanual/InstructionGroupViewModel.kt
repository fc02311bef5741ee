/*
 * Loads one instruction group page by page and publishes the merged list, the server total and a
 * loading flag for the fragment to observe. loadData resets paging and fetches page 1, loadMore
 * advances one page when more remain, and clearData empties everything. Each request is tagged
 * with an incrementing requestId, and results from any request that is no longer the latest are
 * dropped.
 */
package com.obnotec.zliot.ui.device.usermanual

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.InstructionItem
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch

/**
 * 指令分组详情 ViewModel
 * 管理分组下指令列表的分页加载和状态管理。
 */
class InstructionGroupViewModel : BaseViewModel() {
    
    private val _listData = MutableLiveData<List<InstructionItem>>()
    val listData: LiveData<List<InstructionItem>> = _listData
    
    private val _totalCount = MutableLiveData<Long>()
    val totalCount: LiveData<Long> = _totalCount
    
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    
    /**
     * Paging state kept between calls; type and imei are set by loadData and reused by every later
     * page request.
     */
    private var type: String = ""
    private var imei: String = ""
    private var pageNum = 1
    private var pageSize = 30
    private var hasMore = true
    private var requestId = 0
    
    /**
     * 加载列表数据
     * @param type 指令分组类型
     * @param imei 设备 IMEI
     */
    fun loadData(type: String, imei: String) {
        this.type = type
        this.imei = imei
        this.pageNum = 1
        this.hasMore = true
        // Clears the list first so the next response is merged onto nothing instead of onto the
        // previous group's items.
        _listData.value = emptyList()
        loadPage()
    }
    
    /**
     * 加载更多数据
     */
    fun loadMore() {
        val current = _listData.value ?: emptyList()
        val total = _totalCount.value ?: 0L
        // Before any total has arrived it counts as 0, so loadMore does nothing until the first
        // page has answered.
        if (!hasMore || current.size >= total || _isLoading.value == true) {
            return
        }
        pageNum += 1
        loadPage()
    }
    
    /**
     * 清空数据
     */
    fun clearData() {
        pageNum = 1
        // Bumping the id makes any request still in flight discard its result when it returns.
        requestId++
        hasMore = false
        _isLoading.value = false
        _totalCount.value = 0L
        _listData.value = emptyList()
    }
    
    /**
     * 加载分页数据
     */
    private fun loadPage() {
        _isLoading.value = true
        // Pre-increment gives this request the newest id; a later loadPage or clearData makes it
        // stale.
        val id = ++requestId
        viewModelScope.launch {
            try {
                val resp = Api.userManualInstructionPage(
                    type = type,
                    pageNum = pageNum,
                    pageSize = pageSize,
                    imei = imei
                )
                // A stale response leaves isLoading alone because the newer request owns that
                // flag.
                if (id != requestId) return@launch
                _isLoading.value = false
                // On a non-zero status or an exception the page number is stepped back, so the
                // next loadMore asks for the same page again.
                if (resp.status == 0) {
                    val page = resp.data
                    if (page != null) {
                        _totalCount.value = page.total
                        val old = _listData.value ?: emptyList()
                        // Appends the new page; example: 30 existing plus 30 records with total 75
                        // gives 60, so hasMore stays true until the third page brings 75.
                        val merged = old + page.records
                        _listData.value = merged
                        hasMore = merged.size < page.total
                    }
                } else {
                    // 请求失败时回退页码
                    if (pageNum > 1) pageNum -= 1
                }
            } catch (e: Exception) {
                if (id != requestId) return@launch
                _isLoading.value = false
                if (pageNum > 1) pageNum -= 1
            }
        }
    }
}
