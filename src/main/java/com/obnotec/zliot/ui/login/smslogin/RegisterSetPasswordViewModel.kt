/*
 * Holds the phone, code, user id and password fields for the set-password step, and runs two
 * network calls. One logs in with a phone and password; the other sends a new password with a code
 * and user id. Each call sets loading to true, runs the request on the IO dispatcher, and reports
 * back through LiveData. Loading is cleared in finally, so it ends whether the call succeeds,
 * fails or throws.
 */
package com.obnotec.zliot.ui.login.smslogin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.LoginRequest
import com.obnotec.zliot.data.model.SetUserPasswordRequest
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterSetPasswordViewModel : BaseViewModel() {
    // 手机号
    val phone = MutableLiveData<String>()
    // 验证码
    val code = MutableLiveData<String>()
    // 用户id
    val userId = MutableLiveData<String>()
    // 新密码
    val newPassword = MutableLiveData<String>()
    // 再次输入新密码
    val againPassword = MutableLiveData<String>()
    // 是否正在加载
    val loading = MutableLiveData<Boolean>()
    // 是否设置成功
    val setPasswordSuccess = MutableLiveData<Boolean>()
    // 登录成功后的用户数据
    val loginSuccess = MutableLiveData<UserData>()
    // 错误信息
    val error = MutableLiveData<String>()

    /**
     * These two start as false so observers get a defined value before any request; loginSuccess
     * and error stay unset until a result arrives.
     */
    init {
        loading.value = false
        setPasswordSuccess.value = false
    }

    /**
     * Posts the user data to loginSuccess only on success; any other outcome posts a message to
     * error and records a tracking event with the phone and reason.
     */
    fun setPasswordAndLogin(phone: String, password: String) {
        loading.value = true
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    Api.login(LoginRequest(phone, password))
                }
                // Status 0 with null data still counts as a failure and takes the else branch.
                if (response.status == 0 && response.data != null) {
                    loginSuccess.value = response.data!!
                } else {
                    TrackingUtil.trackClick(1021020012015L, mapOf(
                        "phone" to phone,
                        "reason" to (response.msg ?: "登录失败")
                    ))
                    error.value = response.msg ?: "登录失败"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                TrackingUtil.trackClick(1021020012015L, mapOf(
                    "phone" to phone,
                    "reason" to (e.message ?: "网络错误")
                ))
                // The user sees a fixed message, while the tracking event above carries the
                // exception's own message.
                error.value = "网络错误，请稍后重试"
            } finally {
                loading.value = false
            }
        }
    }

    fun setUserPassword(password: String, code: String, userId: String) {
        loading.value = true
        viewModelScope.launch {
            // The flag records success inside try, so the success event can be posted after
            // finally.
            var succeeded = false
            try {
                val response = withContext(Dispatchers.IO) {
                    // 新密码与确认密码使用同一个值
                    Api.setUserPassword(SetUserPasswordRequest(
                        password, password, code, userId
                    ))
                }
                if (response.status == 0) {
                    succeeded = true
                } else {
                    error.value = response.msg ?: "设置密码失败"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                error.value = "网络错误，请稍后重试"
            } finally {
                loading.value = false
            }
            // Set only after loading has gone back to false, so observers see loading end before
            // the success event.
            if (succeeded) setPasswordSuccess.value = true
        }
    }
}
