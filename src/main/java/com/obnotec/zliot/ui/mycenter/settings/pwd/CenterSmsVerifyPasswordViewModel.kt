/*
 * Runs an SMS check in two steps, sending a code and then verifying it, with each network call on
 * the IO dispatcher and every result reported only through LiveData that the screen observes.
 */
package com.obnotec.zliot.ui.mycenter.settings.pwd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.CheckPhoneCodeRequest
import com.obnotec.zliot.data.model.SmsVerificationSendOutcome
import com.obnotec.zliot.data.model.toSmsVerificationSendOutcome
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CenterSmsVerifyPasswordViewModel : BaseViewModel() {

    val phone = MutableLiveData("")
    val code = MutableLiveData("")
    
    val loading = MutableLiveData(false)
    val sendCodeSuccess = MutableLiveData(false)
    val verifySuccess = MutableLiveData<String?>()
    val error = MutableLiveData<String?>()

    fun sendVerificationCode(phone: String) {
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    Api.smsVerification(phone)
                }
                when (val outcome = response.toSmsVerificationSendOutcome()) {
                    is SmsVerificationSendOutcome.Sent -> sendCodeSuccess.postValue(true)
                    is SmsVerificationSendOutcome.Failed -> error.postValue(outcome.message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception, including one thrown by the IO call, ends here as a generic
                // network error message.
                error.postValue("网络错误，请稍后重试")
            }
        }
    }

    fun verifyCode(phone: String, code: String) {
        // Set before launching so the screen shows loading at once; sendVerificationCode never
        // touches this flag.
        loading.value = true
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    Api.checkPhoneCode(CheckPhoneCodeRequest(phone, code))
                }

                val rid = response.data
                // Success needs status 0 and non-null data; otherwise the server msg, or the
                // default text when msg is null, goes to error.
                if (response.status == 0 && rid != null) {
                    verifySuccess.postValue(rid.id)
                } else {
                    error.postValue(response.msg ?: "验证失败")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                error.postValue("网络错误，请稍后重试")
            } finally {
                // The coroutine starts on the main dispatcher, so value can be set directly, and
                // loading clears after success, failure or exception.
                loading.value = false
            }
        }
    }
}
