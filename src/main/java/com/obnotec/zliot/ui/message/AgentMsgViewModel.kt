/*
 * Pages through the user's pending messages. loadFirstPage cancels any running fetch and resets
 * the list, and loadMore advances the page. fetchPage runs the request and merges the records. It
 * publishes a full AgentMsgUiState snapshot before and after each fetch.
 */
package com.obnotec.zliot.ui.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.UserNoReadyMessageRecord
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** 待办消息页：分页加载待办（type=2）消息。 */
class AgentMsgViewModel : BaseViewModel() {

    private val pageSize = 20
    private var pageNum = 1
    private var hasMorePages = false
    private val items = mutableListOf<UserNoReadyMessageRecord>()
    private var fetchJob: Job? = null

    private val _uiState = MutableLiveData(AgentMsgUiState())
    val uiState: LiveData<AgentMsgUiState> = _uiState

    fun loadFirstPage() {
        fetchJob?.cancel()
        // A cancelled job skips its finally reset because isActive is false. The flag is cleared
        // here because fetchPage would otherwise refuse to start.
        loadingState.value = false
        pageNum = 1
        hasMorePages = false
        items.clear()
        fetchPage()
    }

    fun loadMore() {
        if (loadingState.value == true || !hasMorePages) return
        pageNum++
        fetchPage()
    }

    private fun fetchPage() {
        if (loadingState.value == true) return
        loadingState.value = true
        publishState()
        fetchJob = viewModelScope.launch {
            try {
                val response = Api.getUserNoReadyMessageList(pageNum, pageSize)
                // If the job was cancelled meanwhile, this throws, and the catch then leaves
                // pageNum alone since isActive is false.
                ensureActive()
                val data = response.data
                if (response.status == 0 && data != null) {
                    if (pageNum == 1) items.clear()
                    items.addAll(data.records ?: emptyList())
                    // For example, pages 3 with current 2 allows another loadMore, while current 3
                    // stops paging.
                    hasMorePages = data.pages > data.current
                } else if (pageNum > 1) {
                    // A failed later page rolls pageNum back, so the next loadMore asks for the
                    // same page again.
                    pageNum--
                }
            } catch (_: Exception) {
                // 请求失败时保留现有列表
                if (isActive && pageNum > 1) pageNum--
            } finally {
                if (isActive) {
                    loadingState.value = false
                    publishState()
                }
            }
        }
    }

    private fun publishState() {
        val isLoading = loadingState.value == true
        val footerText = when {
            isLoading -> SystemMsgViewModel.FOOTER_LOADING
            items.isNotEmpty() && !hasMorePages -> SystemMsgViewModel.FOOTER_NO_MORE
            else -> null
        }
        _uiState.value = AgentMsgUiState(items.toList(), items.isEmpty(), footerText)
    }
}
