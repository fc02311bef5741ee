/*
 * Sends an account-cancellation request for the stored user id and reports the outcome through
 * three LiveData fields. Success clears stored user data and then sets the success flag; anything
 * else sets an error message.
 */
package com.obnotec.zliot.ui.mycenter.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CancelAccountViewModel : BaseViewModel() {

    private val _cancelSuccess = MutableLiveData(false)
    val cancelSuccess: MutableLiveData<Boolean> = _cancelSuccess

    private val _errorMessage = MutableLiveData<String>()
    public override val errorMessage: MutableLiveData<String> = _errorMessage

    private val _loading = MutableLiveData(false)
    val loading: MutableLiveData<Boolean> = _loading

    fun cancelAccount() {
        val userId = TokenManager.userId
        // A missing id stops here with an error, before any request or loading change.
        if (userId.isNullOrEmpty()) {
            _errorMessage.value = "用户信息错误"
            return
        }

        viewModelScope.launch {
            _loading.value = true
            try {
                val params = mapOf("id" to userId)
                // Only the network call runs on IO, so the LiveData values are still set on the
                // main thread.
                val response = withContext(Dispatchers.IO) {
                    Api.cancelAccount(params)
                }

                // Only status 0 counts as success.
                if (response.status == 0) {
                    // 注销成功，清除所有数据
                    TokenManager.clearAllUserData()
                    _cancelSuccess.value = true
                } else {
                    _errorMessage.value = response.msg ?: "注销失败"
                }
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "网络错误"
            } finally {
                // Runs on success, failure and exceptions, so loading always goes back to false.
                _loading.value = false
            }
        }
    }
}
