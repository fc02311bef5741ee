/*
 * Sends a password change for the user id held by TokenManager and reports the outcome through
 * LiveData that the screen observes. submit raises loading, calls the API on the IO dispatcher,
 * then sets success or error back in the main-thread coroutine.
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
 * 个人中心修改密码 ViewModel
 */
class CenterUpdatePasswordViewModel : BaseViewModel() {

    val oldPassword = MutableLiveData("")
    val newPassword = MutableLiveData("")
    val againPassword = MutableLiveData("")
    val loading = MutableLiveData(false)
    val success = MutableLiveData(false)
    val error = MutableLiveData<String?>()

    fun submit(oldPassword: String, newPassword: String, againPassword: String) {
        loading.value = true
        viewModelScope.launch {
            try {
                val uid = TokenManager.userId
                // A null or empty id reports an error without sending any request; the finally
                // block still clears loading on this early return.
                if (uid.isNullOrEmpty()) {
                    error.value = "用户信息错误"
                    return@launch
                }
                val request = UpdateUserPasswordRequest(
                    oldPassword,
                    newPassword,
                    againPassword,
                    uid
                )
                val response = withContext(Dispatchers.IO) {
                    Api.updateUserPassword(request)
                }
                if (response.status == 0) {
                    success.value = true
                } else {
                    // Any non-zero status shows the server message, or a fixed fallback when msg
                    // is null.
                    error.value = response.msg ?: "修改密码失败"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception from the request ends here with a generic network message.
                error.value = "网络错误，请稍后重试"
            } finally {
                loading.value = false
            }
        }
    }
}
