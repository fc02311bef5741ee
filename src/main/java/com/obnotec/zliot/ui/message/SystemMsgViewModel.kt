/*
 * Keeps a paged list of system messages for one message type and exposes it as a single
 * SystemMsgUiState through uiState. Call initMsgType before loadFirstPage so the first request
 * uses the right type. loadFirstPage resets paging and requests page 1. loadMore appends the next
 * page only when no request is running and the server reported more pages. Each request runs in
 * viewModelScope, toggles the shared loadingState flag and rebuilds the UI state from the mutable
 * items list when it ends.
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

/** 系统消息页：分页加载消息列表。 */
class SystemMsgViewModel : BaseViewModel() {

    private val pageSize = 20
    private var pageNum = 1
    private var msgType: Int = 1
    private var hasMorePages = false
    private var fetchJob: Job? = null

    private val items = mutableListOf<UserNoReadyMessageRecord>()
    private val _uiState = MutableLiveData(SystemMsgUiState())
    val uiState: LiveData<SystemMsgUiState> = _uiState

    fun initMsgType(type: Int) {
        msgType = type
    }

    fun loadFirstPage() {
        // Cancelling the old job and forcing loadingState to false lets the guard in fetchPage
        // pass. The cancelled job's finally block then sees isActive as false, so it neither
        // clears loading nor publishes stale state.
        fetchJob?.cancel()
        loadingState.value = false
        pageNum = 1
        hasMorePages = false
        items.clear()
        publishState()
        fetchPage(append = false)
    }

    fun loadMore() {
        if (loadingState.value == true || !hasMorePages) return
        // The page number moves forward before the request and is rolled back on failure, so a
        // failed page 3 leaves pageNum at 2 for the next try.
        pageNum++
        fetchPage(append = true)
    }

    private fun fetchPage(append: Boolean) {
        if (loadingState.value == true) return
        loadingState.value = true
        updateFooterLoading()
        fetchJob = viewModelScope.launch {
            try {
                val response = Api.getUserNoReadyMessageList(pageNum, pageSize, msgType, status = 1)
                // Throws if loadFirstPage cancelled this job while the request ran, so an old
                // response is never merged into the reset list.
                ensureActive()
                if (response.status == 0 && response.data != null) {
                    val data = response.data
                    val records = data.records ?: emptyList()
                    if (append) {
                        items.addAll(records)
                    } else {
                        items.clear()
                        items.addAll(records)
                    }
                    // For example, pages 3 with current 3 gives false, and the footer then shows
                    // FOOTER_NO_MORE.
                    hasMorePages = data.pages > data.current
                } else if (append) {
                    pageNum--
                }
            } catch (e: Exception) {
                // 请求失败时保留现有列表
                if (append && isActive) pageNum--
            } finally {
                if (isActive) {
                    loadingState.value = false
                    publishState()
                }
            }
        }
    }

    private fun updateFooterLoading() {
        _uiState.value = _uiState.value?.copy(
            items = items.toList(),
            showEmpty = items.isEmpty(),
            footerText = FOOTER_LOADING
        )
    }

    private fun publishState() {
        val isLoading = loadingState.value == true
        val empty = items.isEmpty()
        val footerText = when {
            // Once loading ends, an empty list shows no footer and leaves showEmpty to drive the
            // empty view.
            empty -> if (isLoading) FOOTER_LOADING else null
            isLoading -> FOOTER_LOADING
            !hasMorePages -> FOOTER_NO_MORE
            else -> null
        }
        _uiState.value = SystemMsgUiState(
            items = items.toList(),
            showEmpty = items.isEmpty(),
            footerText = footerText
        )
    }

    companion object {
        const val FOOTER_NO_MORE = "到底了"
        const val FOOTER_LOADING = "加载中"
    }
}
