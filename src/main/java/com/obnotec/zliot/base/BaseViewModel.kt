/*
 * Runs suspend work in viewModelScope, cancelled when the ViewModel clears, reporting progress and
 * errors through LiveData.
 */
package com.obnotec.zliot.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel() {
    /** 加载状态 */
    val loadingState = MutableLiveData<Boolean>()
    /** 错误信息 */
    open val errorMessage = MutableLiveData<String>()

    /** 执行请求，自动切换加载状态 */
    fun launchRequest(block: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                loadingState.value = true
                block()
            } catch (e: Exception) {
                // Exceptions without a message get the fixed fallback text; finally resets loading
                // on both paths.
                errorMessage.value = e.message ?: "未知错误"
            } finally {
                loadingState.value = false
            }
        }
    }
}
