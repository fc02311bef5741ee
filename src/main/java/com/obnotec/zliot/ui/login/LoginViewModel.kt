/*
 * Drives the login screen: LiveData fields hold the form input and toggles, and login() sends the
 * credentials on the IO dispatcher, then publishes either the user data to loginSuccess or a
 * message to loginError. The loading flag is set before the request and cleared in finally on
 * every path, including the early failure return. Each failure is first reported through
 * TrackingUtil with the phone number and a reason.
 */
package com.obnotec.zliot.ui.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.LoginRequest
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginViewModel : BaseViewModel() {

    val phone = MutableLiveData<String>("")
    val password = MutableLiveData<String>("")
    val isAgreed = MutableLiveData<Boolean>(false)
    val isWechatMode = MutableLiveData<Boolean>(false)
    val userHasWeixin = MutableLiveData<Boolean>(false)
    val isPasswordVisible = MutableLiveData<Boolean>(false)
    val loading = MutableLiveData<Boolean>(false)
    val wxLoading = MutableLiveData<Boolean>(false)
    val loginSuccess = MutableLiveData<UserData>()
    val loginError = MutableLiveData<String>()

    /**
     * WeChat mode starts on exactly when WeChat is available, so both flags get the same value.
     */
    fun initWechatMode(hasWeixin: Boolean) {
        userHasWeixin.value = hasWeixin
        isWechatMode.value = hasWeixin
    }

    fun login(phone: String, password: String) {
        // Set on the calling thread before the coroutine starts, so observers see loading at once.
        loading.value = true
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    Api.login(LoginRequest(phone, password))
                }
                // A nonzero status or missing data counts as failure even though the request
                // itself completed.
                if (response.status != 0 || response.data == null) {
                    TrackingUtil.trackClick(
                        1021020012006L,
                        mapOf(
                            "mobile" to phone,
                            "reason" to (response.msg ?: "登录失败")
                        )
                    )
                    loginError.value = response.msg ?: "登录失败"
                    return@launch
                }
                loginSuccess.value = response.data!!
            } catch (e: Exception) {
                TrackingUtil.trackClick(
                    1021020012006L,
                    mapOf(
                        "mobile" to phone,
                        "reason" to (e.message ?: "网络错误")
                    )
                )
                // A blank or absent exception message falls back to a fixed text, whereas the
                // tracked reason above keeps a blank message unchanged.
                loginError.value = e.message?.takeIf { it.isNotBlank() } ?: "网络错误，请稍后重试"
            } finally {
                // Also runs after return@launch and after a caught exception, so loading never
                // stays true.
                loading.value = false
            }
        }
    }
}
