/*
 * Runs a three-step bank card binding flow and reports it to the page through LiveData. Step 1
 * validates the form, sends the Base64-encoded details and stores the returned bindId. It then
 * moves to step 2 and starts a 60-second resend countdown. Step 2 checks the verification code and
 * moves to step 3, where a success starts a 3-second timer that emits the finish event. One
 * in-flight flag covers submit, verify and resend, so only one of these requests runs at a time.
 * Timers write into uiState and are cancelled by returnPage, restartBind and onCleared.
 */
package com.obnotec.zliot.ui.mycenter.bankcard

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.BindCardFormData
import com.obnotec.zliot.data.model.BindCardUiState
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.BindCardFormHelper
import java.util.Base64
import kotlinx.coroutines.launch

// 绑定银行卡视图模型
class BindBankCardViewModel : BaseViewModel() {

    /**
     * Every update copies the current state, so fields not named in the copy keep their values.
     */
    private val _uiState = MutableLiveData<BindCardUiState>()
    val uiState: LiveData<BindCardUiState> = _uiState

    /**
     * Set to true on every failed bind or resend, including exceptions and a response without a
     * usable bindId.
     */
    private val _showBindCardTips = MutableLiveData<Boolean>()
    val showBindCardTipsEvent: LiveData<Boolean> = _showBindCardTips

    /**
     * Emits System.nanoTime(), so each finish request carries a value that differs from the
     * previous one.
     */
    private val _finishAfterSuccess = MutableLiveData<Long>()
    val finishAfterSuccessEvent: LiveData<Long> = _finishAfterSuccess

    /**
     * Set only after validateAll passes; restartCode returns silently while it is still null.
     */
    private var currentFormData: BindCardFormData? = null

    // 防止重复请求
    private var bindCardRequestInFlight = false

    // 验证码倒计时
    private var countDownTimer: CountDownTimer? = null

    // 返回倒计时
    private var returnCountDownTimer: CountDownTimer? = null

    // 初始化
    init {
        // 初始化状态
        _uiState.value = BindCardUiState()
    }

    // 设置是否来自支付
    fun setFromPayment(fromPayment: Boolean) {
        // Builds a fresh state when none exists, so the flag is never lost.
        _uiState.value = _uiState.value?.copy(isFromPayment = fromPayment)
            ?: BindCardUiState(isFromPayment = fromPayment)
    }

    /**
     * 对单个输入框做实时校验，并把结果同步到 fieldErrors 中。
     * 这样页面和发送验证码按钮都能拿到一致的校验状态。
     */
    fun validateField(field: String, formData: BindCardFormData) {
        // A null or blank message counts as valid and removes that field's entry. Errors already
        // stored for other fields are left in place.
        val error = BindCardFormHelper.validateField(field, formData)
        val currentErrors = _uiState.value?.fieldErrors.orEmpty().toMutableMap()

        if (!error.isNullOrBlank()) {
            currentErrors[field] = error
        } else {
            currentErrors.remove(field)
        }

        _uiState.value = _uiState.value?.copy(fieldErrors = currentErrors)
    }

    /**
     * 发送验证码是“整张表单”的提交动作，而不是只校验当前聚焦的一个字段。
     * 所以这里需要在提交前把四个字段做一次完整校验，保证业务口径与页面预期一致。
     */
    fun validateAndSubmit(formData: BindCardFormData) {
        // A tap while a request runs is dropped, not queued.
        if (bindCardRequestInFlight) return
        // The result replaces the whole error map, so stale entries from earlier validateField
        // calls are discarded.
        val errors = BindCardFormHelper.validateAll(formData)
        if (errors.isNotEmpty()) {

            // 有错误，更新 UI 状态
            _uiState.value = _uiState.value?.copy(fieldErrors = errors)
            return
        }

        // 保存当前表单数据
        currentFormData = formData
        // 清空错误信息
        _uiState.value = _uiState.value?.copy(fieldErrors = emptyMap())
        // 提交绑定
        submitBindCard()
    }

    // 提交绑定
    private fun submitBindCard() {
        if (bindCardRequestInFlight) return

        val formData = currentFormData ?: return

        // Set before launch, so a second call made before the coroutine starts is still rejected
        // at the top.
        bindCardRequestInFlight = true // 设置为进行中
        viewModelScope.launch {
            loadingState.value = true // 显示加载状态
            try {
                // Each value is Base64 of its UTF-8 bytes; restartCode builds the same map.
                val requestMap = mapOf(
                    "bankCardNo" to encodeBase64(formData.bankCardNo),
                    "name" to encodeBase64(formData.name),
                    "idCardNo" to encodeBase64(formData.idCardNo),
                    "mobile" to encodeBase64(formData.mobile),
                )
                val response = Api.bindBankCard(requestMap) // 调用API
                // A non-zero status and null data are both treated as failure. Returning here
                // still runs finally, so loading and the flag are reset.
                if (response.status != 0 || response.data == null) {
                    _showBindCardTips.value = true // 显示提示
                    return@launch // 结束
                }

                // 解析绑定ID
                val bindId = parseBindId(response.data)
                if (bindId != null) {
                    // countDown is set to 60 right away, so the page shows a full count before the
                    // first tick arrives.
                    _uiState.value = _uiState.value?.copy(
                        currentStep = 2,
                        countDown = 60,
                        bindId = bindId,
                    )
                    startCountDown() // 开始倒计时
                } else {
                    _showBindCardTips.value = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _showBindCardTips.value = true
            } finally {
                loadingState.value = false
                // Cleared on every path, success, failure or exception, so the next request can
                // start.
                bindCardRequestInFlight = false
            }
        }
    }

    // 验证码验证
    fun verifyCode(code: String) {
        if (bindCardRequestInFlight) return
        // This snapshot is copied again on success. Any countDown values the timer wrote during
        // the request are replaced by the snapshot's values.
        val state = _uiState.value ?: return

        bindCardRequestInFlight = true
        viewModelScope.launch {
            loadingState.value = true
            try {
                val requestMap = mapOf(
                    "bindId" to state.bindId,
                    "code" to code,
                )
                val response = Api.checkBankCard(requestMap)
                if (response.status == 0) {
                    val status = parseCheckResult(response.data)
                    // Only 1 counts as success. Null data, a non-number or any other number gives
                    // bindCardStatus = false, yet the page still moves to step 3.
                    val isSuccess = status == 1
                    _uiState.value = state.copy(
                        currentStep = 3,
                        bindCardStatus = isSuccess,
                    )
                    if (isSuccess) {
                        startReturnCountDown()
                    }
                } else {
                    // A null or blank server message falls back to the default text.
                    errorMessage.value = response.msg?.takeIf { it.isNotBlank() } ?: "验证失败"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                errorMessage.value = e.message ?: "验证失败"
            } finally {
                loadingState.value = false
                bindCardRequestInFlight = false
            }
        }
    }

    // 重新发送验证码
    fun restartCode() {
        if (bindCardRequestInFlight) return
        // Resending requires the form saved by validateAndSubmit.
        val formData = currentFormData ?: return

        bindCardRequestInFlight = true
        viewModelScope.launch {
            loadingState.value = true
            try {
                val requestMap = mapOf(
                    "bankCardNo" to encodeBase64(formData.bankCardNo),
                    "name" to encodeBase64(formData.name),
                    "idCardNo" to encodeBase64(formData.idCardNo),
                    "mobile" to encodeBase64(formData.mobile),
                )
                val response = Api.bindBankCard(requestMap)
                if (response.status != 0 || response.data == null) {
                    _showBindCardTips.value = true
                    return@launch
                }

                val bindId = parseBindId(response.data)
                // currentStep is left unchanged; only the countdown and bindId are refreshed.
                if (bindId != null) {
                    val currentState = _uiState.value
                    _uiState.value = currentState?.copy(
                        countDown = 60,
                        bindId = bindId,
                    )
                    startCountDown()
                } else {
                    _showBindCardTips.value = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _showBindCardTips.value = true
            } finally {
                loadingState.value = false
                bindCardRequestInFlight = false
            }
        }
    }

    // 返回页面
    fun returnPage() {
        cancelTimers()
        // 直接返回，不等待
        _finishAfterSuccess.value = System.nanoTime()
    }

    // 重新绑定
    fun restartBind() {
        // 保存当前的 isFromPayment 状态
        val wasFromPayment = _uiState.value?.isFromPayment ?: false
        // 重置 UI 状态
        _uiState.value = BindCardUiState(
            isFromPayment = wasFromPayment,
        )
        // 取消定时器
        cancelTimers()
    }

    // 返回上一页（修改信息）
    fun goBack() {
        val state = _uiState.value ?: return
        // Step 1 is the floor. From step 2 this goes back to 1; from step 1 nothing changes.
        val previousStep = state.currentStep - 1
        if (previousStep < 1) return

        _uiState.value = state.copy(currentStep = previousStep)
    }

    // 启动验证码倒计时
    private fun startCountDown() {
        // Resending restarts the timer. Cancelling the old one keeps two timers from writing
        // countDown at once.
        countDownTimer?.cancel()
        // Counts down 60 000 ms in 1 000 ms ticks. onTick truncates, so 59 999 ms remaining shows
        // 59.
        countDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (millisUntilFinished / 1000L).toInt()
                _uiState.value = _uiState.value?.copy(countDown = seconds)
            }

            // The last tick usually reads 1 or more, so 0 is written here explicitly.
            override fun onFinish() {
                // 倒计时结束
                _uiState.value = _uiState.value?.copy(countDown = 0)
            }
        }.start()
    }

    // 启动返回倒计时
    private fun startReturnCountDown() {
        returnCountDownTimer?.cancel()
        // Counts 3 000 ms; returnCountDown shows 2, 1 and so on by the same truncation.
        returnCountDownTimer = object : CountDownTimer(3000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (millisUntilFinished / 1000L).toInt()
                _uiState.value = _uiState.value?.copy(returnCountDown = seconds)
            }

            override fun onFinish() {
                // Ends in the same finish event as a manual return.
                returnPage()
            }
        }.start()
    }

    // 取消定时器
    private fun cancelTimers() {
        countDownTimer?.cancel()
        // Nulling the references makes later cancel calls skip these timers.
        countDownTimer = null
        returnCountDownTimer?.cancel()
        returnCountDownTimer = null
    }

    // onCleared() 是这个 ViewModel 真正被系统销毁时才会触发的生命周期回调。
    // 也就是说，只有在 ViewModel 不再被保留时，相关资源才会被回收。
    // 这时再调用 cancelTimers()，目的是主动停掉页面退出后仍可能继续运行的计时器，避免它们继续占用资源。
    override fun onCleared() {
        super.onCleared()
        // Stops timers that would otherwise keep writing into uiState after the page is gone.
        cancelTimers()
    }

    // 辅助函数：编码为Base64
    private fun encodeBase64(text: String): String {
        return try {
            Base64.getEncoder().encodeToString(text.toByteArray(Charsets.UTF_8))
        } catch (e: Exception) {
            // If encoding throws, the raw text is sent instead.
            text
        }
    }

    // 辅助函数：解析绑定ID
    private fun parseBindId(data: Any?): String? {
        if (data == null) return null
        return try {
            // Only a Map holding a String under "bindId" yields a value. Any other shape returns
            // null, and the caller shows the tips.
            val map = data as? Map<*, *>
            (map?.get("bindId") as? String)
        } catch (e: Exception) {
            null
        }
    }

    // 辅助函数：解析验证结果
    private fun parseCheckResult(data: Any?): Int {
        // Null data and non-numbers both map to 0. A number such as 1.0 becomes 1 and counts as
        // success.
        if (data == null) return 0
        return try {
            (data as? Number)?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
    }
}
