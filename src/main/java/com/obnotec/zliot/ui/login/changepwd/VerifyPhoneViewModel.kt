/*
 * Drives an SMS verification step: sendVerificationCode asks the server for a code with the
 * "update" purpose, and verifyCode submits the phone and code for checking. Both methods run the
 * network call on the IO dispatcher inside viewModelScope and report through LiveData:
 * sendCodeSuccess, verifySuccess and userId on success, error with a message on failure, and
 * loading set to false once the call ends.
 */
package com.obnotec.zliot.ui.login.changepwd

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

/**
 * 短信验证：发送验证码并校验验证码。
 */
class VerifyPhoneViewModel : BaseViewModel() {

    val phone = MutableLiveData<String>("")
    val code = MutableLiveData<String>("")
    val userId = MutableLiveData<String>("")

    val isCountingDown = MutableLiveData<Boolean>(false)
    val loading = MutableLiveData<Boolean>(false)

    val sendCodeSuccess = MutableLiveData<Boolean>(false)
    val verifySuccess = MutableLiveData<UserData?>()
    val error = MutableLiveData<String>()

    /**
     * 发送验证码
     */
    fun sendVerificationCode(phone: String) {
        viewModelScope.launch {
            try {
                // Blocking network work runs off the main thread, and the result comes back on
                // viewModelScope's dispatcher.
                val response = withContext(Dispatchers.IO) {
                    Api.smsVerification(phone, "update")
                }

                // The response is mapped to a sealed outcome, so the when covers exactly Sent and
                // Failed with no else branch.
                when (val outcome = response.toSmsVerificationSendOutcome()) {
                    is SmsVerificationSendOutcome.Sent -> sendCodeSuccess.postValue(true)

                    is SmsVerificationSendOutcome.Failed -> {
                        sendCodeSuccess.postValue(false)
                        error.postValue(outcome.message)
                    }
                }
            } catch (e: Exception) {
                // Any exception, including a network failure, is reported with a fixed generic
                // message instead of server text.
                e.printStackTrace()
                sendCodeSuccess.postValue(false)
                error.postValue("网络错误，请稍后重试")
            } finally {
                loading.postValue(false)
            }
        }
    }

    /**
     * 验证验证码
     */
    fun verifyCode(phone: String, code: String) {
        // Set synchronously through value, so this method must be called on the main thread; the
        // finally block clears it whether the call succeeds or throws.
        loading.value = true

        viewModelScope.launch {
            try {
                val request = CheckPhoneCodeRequest(phone, code)
                val response = withContext(Dispatchers.IO) {
                    Api.checkPhoneCode(request)
                }

                // Success needs both status 0 and a non-null payload, so status 0 with null data
                // falls to the error branch.
                if (response.status == 0 && response.data != null) {
                    val data = response.data!!
                    verifySuccess.postValue(data)
                    userId.postValue(data.id)
                } else {
                    // Uses a fixed message when the server sends no msg.
                    error.postValue(response.msg ?: "验证失败")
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
