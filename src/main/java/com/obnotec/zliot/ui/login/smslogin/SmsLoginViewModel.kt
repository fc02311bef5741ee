/*
 * Runs the SMS login flow: it sends a login code, tracks a 90-second resend countdown by its
 * wall-clock end time, then checks the code and either reports a password-less account or logs in
 * with the code. Two counters guard verifyCode. verifyRequestSeq makes late results of superseded
 * or invalidated requests drop silently. lastLaunchedVerifySeq lets only the newest launched
 * request clear isSubmitting and send onLoading(false). All callbacks run on the Main dispatcher.
 */
package com.obnotec.zliot.ui.login.smslogin

import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.CheckPhoneCodeRequest
import com.obnotec.zliot.data.model.LoginRequest
import com.obnotec.zliot.data.model.SmsVerificationSendOutcome
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.data.model.toSmsVerificationSendOutcome
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 短信登录 ViewModel
 * 处理短信验证码发送、校验与登录流程
 */
class SmsLoginViewModel : BaseViewModel() {

    var phone: String = ""
    var code: String = ""
    /**
     * Written only when checkPhoneCode returns data whose hasPasswdMarker() is false; the data's
     * id is used, or "" when that id is null.
     */
    var userId: String = ""
    var isAgreed: Boolean = false
    /**
     * Set true at the start of each verifyCode call; only the finally block of the most recently
     * launched call sets it false again.
     */
    var isSubmitting: Boolean = false
    /**
     * Bumped by every verifyCode call and by invalidatePendingVerifyResults; a launched request
     * delivers results only while its own number still equals this value.
     */
    private var verifyRequestSeq: Int = 0
    /**
     * Only verifyCode changes this, so invalidation does not stop the newest request's finally
     * block from resetting the loading state.
     */
    private var lastLaunchedVerifySeq: Int = 0
    /**
     * Zero means no countdown is running.
     */
    private var codeCountdownEndAtMs: Long = 0L

    fun markCodeCountdownStarted() {
        // For example, a call at 1_000_000 ms sets the end to 1_090_000 ms.
        codeCountdownEndAtMs = System.currentTimeMillis() + 90_000L
    }

    fun getCodeCountdownRemainingMs(): Long {
        if (codeCountdownEndAtMs <= 0L) return 0L
        // At 1_030_000 ms with that end time this returns 60_000; after the end time it returns 0,
        // never a negative value.
        return (codeCountdownEndAtMs - System.currentTimeMillis()).coerceAtLeast(0L)
    }

    fun clearCodeCountdown() {
        codeCountdownEndAtMs = 0L
    }

    /** 使所有进行中的 verifyCode 请求结果失效 */
    fun invalidatePendingVerifyResults() {
        // lastLaunchedVerifySeq stays unchanged, so the in-flight request still clears
        // isSubmitting but sends no success or error callback.
        verifyRequestSeq++
    }

    internal fun isVerifyRequestActive(requestSeq: Int): Boolean = requestSeq == verifyRequestSeq

    /**
     * 发送短信验证码
     * @param phone 手机号
     * @param onSuccess 发送成功回调
     * @param onError 发送失败回调，参数为错误提示
     */
    fun sendVerificationCode(
        phone: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    Api.smsVerification(phone, "login")
                }
                when (val outcome = result.toSmsVerificationSendOutcome()) {
                    is SmsVerificationSendOutcome.Sent -> {
                        // The countdown starts only on a Sent outcome; a failure leaves any
                        // earlier end time in place.
                        markCodeCountdownStarted()
                        withContext(Dispatchers.Main) {
                            onSuccess()
                        }
                    }
                    is SmsVerificationSendOutcome.Failed -> {
                        withContext(Dispatchers.Main) {
                            onError(outcome.message)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception, whether from the request or from mapping its result, becomes the
                // same generic network message.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    onError("网络错误，请稍后重试")
                }
            }
        }
    }

    /**
     * 校验验证码并登录
     * 流程：1. 调用 checkPhoneCode 校验验证码；2. 若账号未设置密码，回调 onSuccess(data, true)；
     *       3. 否则使用验证码登录，成功后回调 onSuccess(data, false)。
     */
    fun verifyCode(
        phone: String,
        code: String,
        onLoading: (Boolean) -> Unit,
        onError: (String) -> Unit,
        onSuccess: (UserData, Boolean) -> Unit,
        onLoginSuccessTrack: () -> Unit = {}
    ) {
        // Incremented before the coroutine starts, so a second call made right away makes the
        // first one stale.
        val requestSeq = ++verifyRequestSeq
        lastLaunchedVerifySeq = requestSeq
        isSubmitting = true
        viewModelScope.launch {
            withContext(Dispatchers.Main) { onLoading(true) }
            try {
                try {
                    val result = withContext(Dispatchers.IO) {
                        Api.checkPhoneCode(CheckPhoneCodeRequest(phone, code))
                    }
                    // A stale result stops here. The finally block still runs on this early
                    // return and, unless a newer verifyCode call has started, resets isSubmitting
                    // and delivers onLoading(false).
                    if (!isVerifyRequestActive(requestSeq)) return@launch
                    // Success needs status 0 and non-null data; in every other case the server msg
                    // is shown, or a fallback when msg is null.
                    if (result.status == 0 && result.data != null) {
                        val data = result.data!!
                        LogUtils.d(TAG, "checkPhoneCode success, id=${data.id}, hasPassword=${data.hasPassword}")
                        // For an account like this no login call is made; the caller gets the data
                        // with true.
                        if (!data.hasPasswdMarker()) {
                            userId = data.id ?: ""
                            withContext(Dispatchers.Main) {
                                if (isVerifyRequestActive(requestSeq)) onSuccess(data, true)
                            }
                        } else {
                            val loginResult = withContext(Dispatchers.IO) {
                                Api.login(LoginRequest(phone = phone, code = code))
                            }
                            // Checked again because the seq can change while the second network
                            // call is running.
                            if (!isVerifyRequestActive(requestSeq)) return@launch
                            if (loginResult.status == 0 && loginResult.data != null) {
                                withContext(Dispatchers.Main) {
                                    // Checked once more after switching to Main, since the seq can
                                    // change during that switch.
                                    if (isVerifyRequestActive(requestSeq)) {
                                        // 先执行登录成功埋点回调，再回调 onSuccess
                                        onLoginSuccessTrack.invoke()
                                        onSuccess(loginResult.data!!, false)
                                    }
                                }
                            } else {
                                val msg = loginResult.msg ?: "登录失败"
                                withContext(Dispatchers.Main) {
                                    if (isVerifyRequestActive(requestSeq)) onError(msg)
                                }
                            }
                        }
                    } else {
                        val msg = result.msg ?: "验证失败"
                        withContext(Dispatchers.Main) {
                            if (isVerifyRequestActive(requestSeq)) onError(msg)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        if (isVerifyRequestActive(requestSeq)) onError("网络错误，请稍后重试")
                    }
                }
            } finally {
                // For example, if call A has seq 1 and call B has seq 2, A finishing while B runs
                // leaves the loading state on.
                if (requestSeq == lastLaunchedVerifySeq) {
                    isSubmitting = false
                    withContext(Dispatchers.Main) { onLoading(false) }
                }
            }
        }
    }
    
    companion object {
        private const val TAG = "SmsLoginViewModel"
    }
}
