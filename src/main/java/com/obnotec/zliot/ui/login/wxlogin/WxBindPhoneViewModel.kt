/*
 * Sends an SMS verification code and then links a phone number to the login identifiers (openid,
 * unionid, requestId) that TokenManager holds. Results reach the UI only through the LiveData
 * fields; the public methods return nothing. bindPhone chains two requests, checkPhoneCode then
 * bindPhone, and runs the second only when the first reports status 0 with non-null data. In both
 * methods, every path through the launched coroutine ends by posting loading as false.
 */
package com.obnotec.zliot.ui.login.wxlogin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.BindPhoneRequest
import com.obnotec.zliot.data.model.CheckPhoneCodeRequest
import com.obnotec.zliot.data.model.SmsVerificationSendOutcome
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.data.model.toSmsVerificationSendOutcome
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WxBindPhoneViewModel : BaseViewModel() {

    companion object {
        private const val WX_BIND_LOG = "WxLoginBind"
    }

    val phone = MutableLiveData("")
    val code = MutableLiveData("")
    val isCountingDown = MutableLiveData(false)
    val loading = MutableLiveData(false)
    val sendCodeSuccess = MutableLiveData(false)
    val bindSuccess = MutableLiveData<UserData>()
    val error = MutableLiveData<String>()
    /**
     * Posted as true together with bindSuccess, so observers can react to a successful bind
     * without reading the UserData.
     */
    val registerSuccess = MutableLiveData<Boolean>()

    fun sendVerificationCode(phone: String) {
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    Api.smsVerification(phone, "loginWx")
                }

                // A Failed outcome carries its own message, which goes straight to error. Any
                // thrown exception instead posts the fixed network message below.
                when (val outcome = response.toSmsVerificationSendOutcome()) {
                    is SmsVerificationSendOutcome.Sent -> sendCodeSuccess.postValue(true)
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
                loading.postValue(false)
            }
        }
    }

    /**
     * Sets loading with setValue before launching, so it must be called on the main thread. The
     * rest of the method reports through postValue.
     */
    fun bindPhone(phone: String, code: String) {
        loading.value = true
        viewModelScope.launch {
            try {
                val checkResp = withContext(Dispatchers.IO) {
                    Api.checkPhoneCode(CheckPhoneCodeRequest(phone = phone, code = code))
                }

                // Success needs both status 0 and non-null data; a status of 0 with null data
                // still counts as a failure. return@launch still runs the finally block, so
                // loading is reset.
                if (checkResp.status != 0 || checkResp.data == null) {
                    LogUtils.e(
                        WX_BIND_LOG,
                        "checkPhoneCode 失败: status=${checkResp.status}, msg=${checkResp.msg}"
                    )
                    error.postValue(checkResp.msg ?: "验证失败")
                    return@launch
                }

                // openid is read with orEmpty so the blank check and the log can treat null and ""
                // the same way. requestId and unionid stay nullable and are sent as they are.
                val openid = TokenManager.openid.orEmpty()
                val requestId = TokenManager.requestId
                val unionid = TokenManager.unionid
                // This check only logs. The bind request is still sent with blank values.
                if (openid.isBlank() || requestId.isNullOrBlank()) {
                    LogUtils.e(
                        WX_BIND_LOG,
                        "bindPhone 请求前告警: openid 或 requestId 为空，服务端可能无法绑定微信！ " +
                            "openidBlank=${openid.isBlank()}, requestIdBlank=${requestId.isNullOrBlank()}"
                    )
                }
                // The log never holds the full phone number or the code. It keeps only the code
                // length and the first 6 characters of the openid.
                LogUtils.d(
                    WX_BIND_LOG,
                    "bindPhone 请求: phone=${maskPhone(phone)}, codeLen=${code.length}, " +
                        "openid=${if (openid.isBlank()) "(empty)" else "${openid.take(6)}...len=${openid.length}"}, " +
                        "requestId=${requestId ?: "(null)"}, unionid=${unionid ?: "(null)"}"
                )

                val resp = withContext(Dispatchers.IO) {
                    Api.bindPhone(
                        BindPhoneRequest(
                            phone = phone,
                            code = code,
                            openid = openid,
                            unionid = unionid,
                            requestId = requestId
                        )
                    )
                }

                LogUtils.d(
                    WX_BIND_LOG,
                    "bindPhone 响应: httpStatus=${resp.status}, msg=${resp.msg}, " +
                        "dataJson=${Gson().toJson(resp.data)}"
                )

                // Uses the same success rule as the code check. A missing loginOpenid only logs a
                // warning and still counts as success.
                if (resp.status == 0 && resp.data != null) {
                    val bindData = resp.data!!
                    if (bindData.loginOpenid.isNullOrBlank()) {
                        LogUtils.w(
                            WX_BIND_LOG,
                            "bindPhone 成功但 loginOpenid 为空，下次 wxLogin 可能仍为 status=2"
                        )
                    }
                    bindSuccess.postValue(bindData)
                    registerSuccess.postValue(true)
                } else {
                    LogUtils.e(
                        WX_BIND_LOG,
                        "bindPhone 失败: status=${resp.status}, msg=${resp.msg}"
                    )
                    error.postValue(resp.msg ?: "绑定失败")
                }
            } catch (e: Exception) {
                LogUtils.e(WX_BIND_LOG, "bindPhone 异常: ${e.message}", e)
                e.printStackTrace()
                error.postValue("网络错误，请稍后重试")
            } finally {
                loading.postValue(false)
            }
        }
    }

    /**
     * For example, "13812345678" becomes "138****5678". A value shorter than 7 characters is
     * returned unmasked, because the 3-character head and 4-character tail would overlap.
     */
    private fun maskPhone(phone: String): String =
        if (phone.length < 7) phone else "${phone.take(3)}****${phone.takeLast(4)}"

    /**
     * Uses setValue, so these assignments take effect at once on the thread that constructs the
     * ViewModel.
     */
    init {
        phone.value = ""
        code.value = ""
        isCountingDown.value = false
        loading.value = false
        sendCodeSuccess.value = false
    }
}
