/*
 * Drives the feedback form: it loads the list of feedback categories and submits one feedback
 * entry, each through Api in a viewModelScope coroutine. The category flow has its own loading and
 * error flags so the layout can switch between loading, error and list views. Submission has its
 * own loading flag, a success flag and the error message, which only submission writes. The two
 * flows share no state, and loadFeedbackTypes can be called again to retry because it clears the
 * error flag first.
 */
package com.obnotec.zliot.ui.device.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.FeedbackEffectRequest
import com.obnotec.zliot.data.model.FeedbackType
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch

class FeedbackViewModel : BaseViewModel() {

    // 分类列表
    private val _typeList = MutableLiveData<List<FeedbackType>>()
    val typeList: LiveData<List<FeedbackType>> = _typeList

    // 分类加载状态
    private val _typesLoading = MutableLiveData<Boolean>(false)
    val typesLoading: LiveData<Boolean> = _typesLoading
    
    // 分类加载失败标记
    private val _typesLoadError = MutableLiveData<Boolean>(false)
    val typesLoadError: LiveData<Boolean> = _typesLoadError

    // 提交成功标记
    private val _submitSuccess = MutableLiveData<Boolean>()
    val submitSuccess: LiveData<Boolean> = _submitSuccess

    // 提交加载状态
    private val _submitLoading = MutableLiveData<Boolean>(false)
    val submitLoading: LiveData<Boolean> = _submitLoading
    
    // 错误消息
    private val _errorMessageData = MutableLiveData<String>()
    val errorMessageData: LiveData<String> = _errorMessageData

    /**
     * 加载意见分类列表
     */
    fun loadFeedbackTypes() {
        viewModelScope.launch {
            // Clearing the error flag before the request lets a retry leave the error view while
            // the new request runs.
            _typesLoadError.value = false
            _typesLoading.value = true
            try {
                val response = Api.feedbackTypes()
                // With no finally block, the flag is cleared here for server responses and again
                // in the catch block for exceptions.
                _typesLoading.value = false // 在解析数据之前先关闭加载状态
                
                if (response.status == 0) {
                    // On status 0, a null data field still counts as success and shows an empty
                    // category list.
                    _typeList.value = response.data ?: emptyList()
                    _typesLoadError.value = false // 加载成功，确保错误标记为false
                } else {
                    // 标记加载失败，以便布局切换到错误视图
                    _typesLoadError.value = true
                }
            } catch (e: Exception) {
                _typesLoading.value = false
                // 标记加载失败，以便布局切换到错误视图
                _typesLoadError.value = true
            }
        }
    }

    /**
     * 提交反馈
     */
    fun submitFeedback(
        typeId: Int,
        content: String,
        address: String?,
        images: String?,
        phone: String?,
        iccid: String?
    ) {
        viewModelScope.launch {
            _submitLoading.value = true
            try {
                val request = FeedbackEffectRequest(
                    typeId,
                    content,
                    address,
                    images,
                    phone,
                    iccid
                )
                val response = Api.feedbackEffect(request)
                
                if (response.status == 0) {
                    // Only ever set to true, and setting it again after a later successful submit
                    // notifies active observers again.
                    _submitSuccess.value = true
                } else {
                    // 发送错误消息
                    val msg = response.msg
                    // The server message is posted unchanged, with no fallback if it is blank.
                    _errorMessageData.value = msg
                }
            } catch (e: Exception) {
                // 处理异常
                val errorMsg = "提交失败: ${e.message}"
                _errorMessageData.value = errorMsg
            } finally {
                // Runs in finally, so submitLoading returns to false after success, a server error
                // or an Exception.
                _submitLoading.value = false
            }
        }
    }
}
