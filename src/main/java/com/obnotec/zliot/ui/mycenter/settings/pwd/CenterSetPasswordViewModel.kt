/*
 * Submits a new password for the signed-in user and reports the outcome through LiveData. submit
 * raises loading, checks the stored user id, calls the API off the main thread, then sets success
 * or error; finally clears loading on every exit.
 */
package com.obnotec.zliot.ui.mycenter.settings.pwd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.UpdateUserPasswordRequest
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 设置新密码 ViewModel
 */
class CenterSetPasswordViewModel : BaseViewModel() {
    val newPassword = MutableLiveData("")
    val againPassword = MutableLiveData("")

    val loading = MutableLiveData(false)
    val success = MutableLiveData(false)

    val error = MutableLiveData<String>()

    fun submit(password: String) {
        loading.value = true
        viewModelScope.launch {
            try {
                val userId = TokenManager.userId
                // A null or empty id ends the coroutine early, but the finally block still resets
                // loading.
                if (userId.isNullOrEmpty()) {
                    error.value = "用户信息错误"
                    return@launch
                }

                // Old password is left empty; the new password is sent twice
                val request = UpdateUserPasswordRequest(
                    "",
                    password,
                    password,
                    userId
                )
                // Only the request runs on the IO dispatcher; execution then resumes in
                // viewModelScope on the main thread, so the plain value setters below are used.
                val response = withContext(Dispatchers.IO) {
                    Api.updateUserPassword(request)
                }
                // Status 0 means success; any other status shows the server's msg, or a default
                // text when msg is null.
                if (response.status == 0) {
                    success.value = true
                } else {
                    error.value = response.msg ?: "设置密码失败"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Every exception thrown in the try block ends up here, whatever its cause, and
                // shows the same fixed network message.
                error.value = "网络错误，请稍后重试"
            } finally {
                loading.value = false
            }
        }
    }
}
