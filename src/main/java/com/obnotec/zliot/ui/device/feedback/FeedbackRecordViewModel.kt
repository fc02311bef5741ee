/*
 * Loads one page of feedback records, optionally filtered by ICCID, through Api.feedbackPage. It
 * publishes the result as LiveData: the records and total count on success, a message on failure,
 * and a loading flag around the call. Each call starts its own coroutine in viewModelScope, and
 * earlier calls are not cancelled, so when calls overlap the last one to finish sets the values.
 */
package com.obnotec.zliot.ui.device.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.FeedbackPageRequest
import com.obnotec.zliot.data.model.FeedbackRecord
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch

/**
 * 反馈记录ViewModel
 */
class FeedbackRecordViewModel : BaseViewModel() {

    /**
     * Replaced, not appended, on each successful load, so it only ever holds the most recent page.
     */
    private val _recordList = MutableLiveData<List<FeedbackRecord>>()
    val recordList: LiveData<List<FeedbackRecord>> = _recordList

    private val _totalCount = MutableLiveData<Int>(0)
    val totalCount: LiveData<Int> = _totalCount

    private val _isLoading = MutableLiveData<Boolean>(false)
    val isLoading: LiveData<Boolean> = _isLoading
    
    private val _errorMessageData = MutableLiveData<String>()
    val errorMessageData: LiveData<String> = _errorMessageData

    /**
     * 加载分页反馈记录
     */
    fun loadRecordList(iccid: String?, pageNum: Int, pageSize: Int) {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                val request = FeedbackPageRequest(
                    pageNum,
                    pageSize,
                    iccid
                )
                val response = Api.feedbackPage(request)

                // Only status 0 counts as success; if data is null then, the list, count and
                // message all stay unchanged.
                if (response.status == 0) {
                    response.data?.let { data ->
                        _totalCount.value = data.total
                        _recordList.value = data.records ?: emptyList()
                    }
                } else {
                    // 业务错误，设置错误消息供外部显示
                    val msg = response.msg
                    // A blank server message falls back to the generic "加载失败" text.
                    _errorMessageData.value = if (msg.isBlank()) "加载失败" else msg
                }
            } catch (e: Exception) {
                // 网络错误等异常，设置错误消息供外部显示
                _errorMessageData.value = "加载失败: ${e.message}"
            } finally {
                // Runs on success, server error and exception alike, so the flag never stays true
                // after an Exception.
                _isLoading.value = false
            }
        }
    }
}
