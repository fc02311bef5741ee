/*
 * Drives the forgot-password SMS flow: sendVerificationCode asks the server for a code and
 * verifyCode checks the entered code, each running its Api call on the IO dispatcher inside
 * viewModelScope. Results reach the screen only through LiveData: sendCodeSuccess, or
 * verifySuccess and userId on success, error on failure, and loading cleared when a call ends.
 * Nothing here makes verifyCode wait for a send.
 */
package com.obnotec.zliot.ui.login.forgot

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.CheckPhoneCodeRequest
import com.obnotec.zliot.data.model.SmsVerificationSendOutcome
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.data.model.toSmsVerificationSendOutcome
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForgotPasswordViewModel : BaseViewModel() {

    /**
     * Of these three, only userId is written here, after a successful verify.
     */
    val phone = MutableLiveData("")
    val code = MutableLiveData("")
    val userId = MutableLiveData("")

    val isCountingDown = MutableLiveData(false)
    val loading = MutableLiveData(false)

    // 发码是否成功
    val sendCodeSuccess = MutableLiveData(false)

    // 校验成功后带上用户信息
    val verifySuccess = MutableLiveData<UserData?>()

    /**
     * Stays null until a call fails and is never reset here.
     */
    val error = MutableLiveData<String?>()

    /** 发送验证码（type 固定为 "forget"） */
    fun sendVerificationCode(phone: String) {
        viewModelScope.launch {
            try {
                val resp = withContext(Dispatchers.IO) {
                    Api.smsVerification(phone, "forget")
                }
                // Sent sets sendCodeSuccess true; Failed sets it false and forwards the outcome's
                // message to error.
                when (val outcome = resp.toSmsVerificationSendOutcome()) {
                    is SmsVerificationSendOutcome.Sent -> {
                        sendCodeSuccess.postValue(true)
                    }

                    is SmsVerificationSendOutcome.Failed -> {
                        sendCodeSuccess.postValue(false)
                        error.postValue(outcome.message)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                sendCodeSuccess.postValue(false)
                error.postValue("网络错误，请稍后重试")
            } finally {
                // Runs after success, failure or exception, so loading always ends false.
                loading.postValue(false)
            }
        }
    }


    /**
     * 校验验证码
     * 成功后：
     *  - userId <- response.data.id
     *  - verifySuccess <- response.data
     *  - 若 status != 0：视为失败（error 提示后端返回消息）
     */
    fun verifyCode(phone: String, code: String) {
        // setValue is synchronous and needs the main thread, so loading is true before the request
        // starts.
        loading.value = true
        viewModelScope.launch {
            try {
                val resp = withContext(Dispatchers.IO) {
                    Api.checkPhoneCode(CheckPhoneCodeRequest(phone, code))
                }
                // Needs both: status 0 with null data still goes to the else branch, reporting msg
                // or the fallback text.
                if (resp.status == 0 && resp.data != null) {
                    // verifySuccess is posted before userId, so its observer may run before userId
                    // holds the new id.
                    verifySuccess.postValue(resp.data!!)
                    userId.postValue(resp.data!!.id)
                } else {
                    error.postValue(resp.msg ?: "验证失败")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                error.postValue("网络错误，请稍后重试")
            } finally {
                loading.postValue(false)
            }
        }
    }
}
