/*
 * Keeps the paging state for the refund list and publishes the list plus footer and empty-state
 * flags as LiveData. refresh resets to page 1, and loadMore moves to the next page unless a load
 * is running or the end is reached. loadData fetches one page, replaces the list on page 1 or
 * appends otherwise, and derives hasMore from the server's page counts. On failure it steps
 * currentPage back so the same page is retried. updateFooterState recomputes both flags at the
 * start and end of every request.
 */
package com.obnotec.zliot.ui.mycenter.refund

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.RefundOrderItem
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch

/**
 * 退款进度 ViewModel
 */
class RefundProgressViewModel : BaseViewModel() {
    
    private var deviceImei: String? = null
    
    val refundList = MutableLiveData<List<RefundOrderItem>>()
    
    /**
     * Starts out null; loadMore only stops on an explicit false, so null lets paging continue.
     */
    val hasMore = MutableLiveData<Boolean>()

    val showNoMoreFooter = MutableLiveData(false)

    val showEmptyState = MutableLiveData(false)
    
    private var currentPage = 1
    private val pageSize = 20
    /**
     * 0 means the page count is not known yet, which disables every check that compares against
     * it.
     */
    private var totalPages = 0

    /**
     * 设置 IMEI
     */
    fun setDeviceImei(imei: String?) {
        deviceImei = imei
    }

    /**
     * 刷新数据
     */
    fun refresh() {
        currentPage = 1
        totalPages = 0
        hasMore.value = true
        loadData()
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        if (loadingState.value == true || hasMore.value == false) return
        // With totalPages 3 and currentPage 3, no request is made; the end is marked and the
        // footer updated.
        if (totalPages > 0 && currentPage >= totalPages) {
            hasMore.value = false
            updateFooterState()
            return
        }
        // The page is advanced before the request; loadData steps it back if the call fails.
        currentPage++
        loadData()
    }

    private fun loadData() {
        viewModelScope.launch {
            try {
                loadingState.value = true
                // While loadingState is true both flags come out false, hiding the footer and the
                // empty text during the request.
                updateFooterState()
                val response = Api.getRefundList(deviceImei.orEmpty(), currentPage, pageSize)
                if (response.status == 0 && response.data != null) {
                    val refundData = response.data
                    
                    // An empty later page leaves the existing list untouched; only page 1 clears
                    // it.
                    if (refundData.records.isEmpty()) {
                        if (currentPage == 1) {
                           refundList.value = emptyList()
                        }
                    } else {
                        if (currentPage == 1) {
                            refundList.value = refundData.records
                        } else {
                            val currentList = refundList.value ?: emptyList()
                            refundList.value = currentList + refundData.records
                        }
                    }

                    totalPages = refundData.pages
                    
                    // Prefers the server's current page: current 2 of pages 5 gives true. With
                    // current 0 and pages 5 it compares the local currentPage instead, and pages 0
                    // gives false.
                    hasMore.value = if (refundData.pages > 0 && refundData.current > 0) {
                        refundData.current < refundData.pages
                    } else if (refundData.pages > 0) {
                        currentPage < refundData.pages
                    } else {
                        false
                    }
                } else {
                    // Rolls back the page advanced by loadMore so the next scroll asks for the
                    // same page again.
                    if (currentPage > 1) currentPage--
                    errorMessage.value = response.msg
                }
            } catch (e: Exception) {
                if (currentPage > 1) currentPage--
                errorMessage.value = e.message ?: "网络请求失败"
            } finally {
                loadingState.value = false
                updateFooterState()
            }
        }
    }

    private fun updateFooterState() {
        val isLoading = loadingState.value == true
        val list = refundList.value ?: emptyList()
        val reachedEnd = hasMore.value == false || (totalPages > 0 && currentPage >= totalPages)

        // Example: not loading, hasMore false, 12 items gives footer true and empty false; with 0
        // items the empty text shows instead.
        showNoMoreFooter.value = !isLoading && reachedEnd && list.isNotEmpty()
        showEmptyState.value = !isLoading && reachedEnd && list.isEmpty()
    }
}
