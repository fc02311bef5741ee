/*
 * Submits a new password after SMS verification. submit rejects an empty user id, raises loading,
 * calls the API on the IO dispatcher, and reports the outcome through success or error for the
 * view to observe. It reads its arguments, not the LiveData fields.
 */
package com.obnotec.zliot.ui.mycenter.settings.pwd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.SetUserPasswordRequest
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CenterSmsSetPasswordViewModel : BaseViewModel() {

    val phone = MutableLiveData("")
    val code = MutableLiveData("")
    val userId = MutableLiveData("")
    val newPassword = MutableLiveData("")
    val againPassword = MutableLiveData("")
    val loading = MutableLiveData(false)
    val success = MutableLiveData(false)
    val error = MutableLiveData<String>()

    fun submit(password: String, code: String, userId: String) {
        // An empty id returns before loading is raised, so only error changes.
        if (userId.isEmpty()) {
            error.value = "用户信息错误"
            return
        }
        loading.value = true
        viewModelScope.launch {
            try {
                // 新密码与确认密码使用同一个值
                val request = SetUserPasswordRequest(
                    password,
                    password,
                    code,
                    userId
                )
                // Only the API call leaves the main dispatcher of viewModelScope, which lets
                // finally set loading with value.
                val response = withContext(Dispatchers.IO) {
                    Api.setUserPassword(request)
                }
                // body.status 为 0 认为成功
                if (response.status == 0) {
                    success.postValue(true)
                } else {
                    error.postValue(response.msg ?: "设置密码失败")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                error.postValue("网络错误，请稍后重试")
            } finally {
                // Runs after success, failure or an exception, so loading does not stay true.
                loading.value = false
            }
        }
    }
}
