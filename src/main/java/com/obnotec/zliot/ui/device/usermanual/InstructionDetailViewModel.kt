/*
 * Loads one instruction's detail, its title and HTML body, from Api and publishes it through
 * LiveData, and records a single feedback status for it. The feedbackChecked field gates
 * submission: submitFeedback sets it and pushes the status before the request runs, and
 * revertFeedback clears both again if the request fails. Failures from either call are reported
 * through the inherited errorMessage.
 */
package com.obnotec.zliot.ui.device.usermanual

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import kotlinx.coroutines.launch

class InstructionDetailViewModel : BaseViewModel() {

    private val _detailTitle = MutableLiveData<String>()
    val detailTitle: LiveData<String> = _detailTitle

    private val _htmlContent = MutableLiveData<String>()
    val htmlContent: LiveData<String> = _htmlContent

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _feedbackStatus = MutableLiveData<Int>()
    val feedbackStatus: LiveData<Int> = _feedbackStatus

    private val _feedbackToast = MutableLiveData<Int>()
    val feedbackToast: LiveData<Int> = _feedbackToast

    // 已提交的反馈状态，null 表示尚未提交
    private var feedbackChecked: Int? = null

    /**
     * Stays false from submission onward, and becomes true again only after a failed submit runs
     * revertFeedback.
     */
    fun canFeedback(): Boolean {
        return feedbackChecked == null
    }

    fun loadDetail(id: String) {
        viewModelScope.launch {
            // The finally block resets this, so loading clears after success, an API error or an
            // exception.
            _loading.value = true
            try {
                LogUtils.d("InstructionDetailVideo", "loadDetail start id=$id")
                val res = Api.instructionDetail(id)
                val data = res.data
                
                // Only status 0 with non-null data counts as success; a blank msg falls back to
                // the default text.
                if (res.status == 0 && data != null) {
                    val content = data.content
                    LogUtils.d(
                        "InstructionDetailVideo",
                        "loadDetail ok title=${data.title} contentLen=${content?.length ?: 0} hasVideoTag=${content?.contains("<video", ignoreCase = true) == true}"
                    )
                    _detailTitle.value = data.title
                    _htmlContent.value = content
                } else {
                    LogUtils.w("InstructionDetailVideo", "loadDetail fail status=${res.status} msg=${res.msg}")
                    errorMessage.value = res.msg.ifBlank { "加载失败" }
                }
            } catch (e: Exception) {
                LogUtils.e("InstructionDetailVideo", "loadDetail exception", e)
                errorMessage.value = "加载失败"
            } finally {
                _loading.value = false
            }
        }
    }

    fun submitFeedback(id: String, status: Int) {
        // A second tap while a request is in flight also returns here, because the field is set
        // before launching.
        if (feedbackChecked != null) return // 已经提交过就不允许再点

        // 立即更新反馈状态
        feedbackChecked = status
        // Pushed before the request so observers see the choice at once.
        _feedbackStatus.value = status

        viewModelScope.launch {
            try {
                val res = Api.instructionEffect(id, status)
                if (res.status == 0) {
                    // Emitted only on success, carrying the submitted status.
                    _feedbackToast.value = status
                } else {
                    // API失败，恢复反馈状态
                    revertFeedback()
                    errorMessage.value = res.msg.ifBlank { "提交失败" }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // API失败，恢复反馈状态
                revertFeedback()
                errorMessage.value = "提交失败"
            }
        }
    }

    /**
     * Observers of feedbackStatus receive null here, so they can show the unselected state again.
     */
    private fun revertFeedback() {
        feedbackChecked = null
        _feedbackStatus.value = null
    }
}

internal const val LOG_TAG = "InstructionDetailVideo"
