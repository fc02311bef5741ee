/*
 * Holds the form state for setting a new user password and submits it. setUserPassword turns
 * loading on, sends the request on the IO dispatcher, and then reports the result through
 * setPasswordSuccess or error; loading is cleared in every case.
 */
package com.obnotec.zliot.ui.login.changepwd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.SetUserPasswordRequest
import com.obnotec.zliot.data.network.Api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangePasswordViewModel : BaseViewModel() {

    val phone = MutableLiveData<String>()
    val code = MutableLiveData<String>()
    val userId = MutableLiveData<String>()

    val newPassword = MutableLiveData<String>()
    val againPassword = MutableLiveData<String>()

    val loading = MutableLiveData<Boolean>()
    val setPasswordSuccess = MutableLiveData<Boolean>()
    val error = MutableLiveData<String>()

    init {
        loading.value = false
        setPasswordSuccess.value = false
    }

    /**
     * Sets LiveData values directly, so it must run on the main thread. It uses its arguments
     * rather than the code and userId fields.
     */
    fun setUserPassword(password: String, code: String, userId: String) {
        loading.value = true
        viewModelScope.launch {
            try {
                // The same password is sent in both password fields
                val req = SetUserPasswordRequest(
                    password,
                    password,
                    code,
                    userId
                )
                val resp = withContext(Dispatchers.IO) {
                    Api.setUserPassword(req)
                }
                // Only status 0 counts as success. Otherwise the server's msg is shown, or a fixed
                // text if msg is null.
                if (resp.status == 0) {
                    setPasswordSuccess.value = true
                } else {
                    error.value = resp.msg ?: "设置密码失败"
                }
            } catch (e: Exception) {
                // Any exception thrown while sending the request ends here and shows a fixed
                // network error text.
                e.printStackTrace()
                error.value = "网络错误，请稍后重试"
            } finally {
                loading.value = false
            }
        }
    }
}
