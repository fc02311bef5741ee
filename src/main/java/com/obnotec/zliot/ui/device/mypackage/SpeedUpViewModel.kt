/*
 * Backs a speed-up package purchase page by loading package info, payment config and account
 * balance into LiveData for the screen to observe. createOrderAndPay creates an order through Api
 * and then hands it to PaymentHelper. The pending order code is kept so that
 * checkSpeedUpPayOnResume can poll the trade result when the page returns. A confirmed payment
 * triggers a one-time navigation to the order detail page. payInFlight blocks overlapping
 * payments, and a failed info load starts a two-second timer that posts an auto-back event.
 */
package com.obnotec.zliot.ui.device.mypackage

import android.app.Activity
import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.Create5GhzOrderRequest
import com.obnotec.zliot.data.model.PaymentConfig
import com.obnotec.zliot.data.model.SpeedUpInfoResponse
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class SpeedUpViewModel : BaseViewModel() {

    enum class LoadingState {
        LOADING, SUCCESS, ERROR
    }

    private val _pageLoadingState = MutableLiveData<LoadingState>()
    val pageLoadingState: LiveData<LoadingState> = _pageLoadingState

    private val _speedUpInfo = MutableLiveData<SpeedUpInfoResponse>()
    val speedUpInfo: LiveData<SpeedUpInfoResponse> = _speedUpInfo

    private val _payConfig = MutableLiveData<PaymentConfig>()
    val payConfig: LiveData<PaymentConfig> = _payConfig

    private val _totalBalance = MutableLiveData<Double>()
    val totalBalance: LiveData<Double> = _totalBalance

    private val _pageErrorMessage = MutableLiveData<String>()
    val pageErrorMessage: LiveData<String> = _pageErrorMessage

    /**
     * A non-null value is mask text to show over the page, and null hides the mask.
     */
    private val _payMaskMessage = MutableLiveData<String?>()
    val payMaskMessage: LiveData<String?> = _payMaskMessage

    /**
     * Holds the order code to navigate to; the observer calls
     * consumeNavigateToOrderDetailForSpeedUpPay afterwards so the same code does not navigate
     * again.
     */
    private val _navigateToOrderDetailForSpeedUpPay = MutableLiveData<String?>()
    val navigateToOrderDetailForSpeedUpPay: LiveData<String?> = _navigateToOrderDetailForSpeedUpPay

    /** 支付进行中；为 true 时忽略新的下单支付请求。 */
    var payInFlight = false
        private set

    /** 已创建、待确认支付结果的订单号。 */
    private var successOrderCode: String? = null
    /**
     * The last order code sent to navigation, used to drop duplicate redirects; createOrderAndPay
     * resets it so each new order can redirect once.
     */
    private var lastPostedSpeedUpRedirectOrder: String? = null

    fun endPay() {
        payInFlight = false
    }

    fun consumeNavigateToOrderDetailForSpeedUpPay() {
        _navigateToOrderDetailForSpeedUpPay.value = null
    }

    /** 支付完成后一次性触发跳转订单详情；订单号去空白后为空或与上次相同时忽略。 */
    fun postSpeedUpPayCompleteRedirect(orderCode: String) {
        // For example, " A1 " becomes "A1", and a second call with "A1" returns at the duplicate
        // check.
        val trimmed = orderCode.trim()
        if (trimmed.isBlank()) return
        if (lastPostedSpeedUpRedirectOrder == trimmed) return
        lastPostedSpeedUpRedirectOrder = trimmed
        // Clears the pending order so a later resume does not poll it again; postValue allows
        // calls from any thread.
        successOrderCode = null
        payInFlight = false
        _navigateToOrderDetailForSpeedUpPay.postValue(trimmed)
    }

    /**
     * 返回页面时，若存在待确认的订单，显示「查询支付状态」并轮询支付结果。
     */
    fun checkSpeedUpPayOnResume() {
        // With no pending order, a resume does nothing.
        val order = successOrderCode ?: return
        viewModelScope.launch {
            try {
                _payMaskMessage.postValue("查询支付状态")
                // Without a stored pay type the mask is hidden and no polling happens; the finally
                // block still releases payInFlight.
                val payType = AppStorageManager.orderPayType?.takeIf { it.isNotBlank() } ?: run {
                    _payMaskMessage.postValue(null)
                    return@launch
                }
                val result = PaymentHelper.pollTradeResultUntilSuccess(order, payType, 6)
                _payMaskMessage.postValue(null)
                // On failure the pending order is dropped so the next resume does not poll it
                // again.
                if (result) {
                    postSpeedUpPayCompleteRedirect(order)
                } else {
                    clearSuccessOrderCode()
                    _pageErrorMessage.postValue("支付失败")
                }
            } catch (e: Exception) {
                // Errors only hide the mask, and successOrderCode stays set, so a later resume
                // polls again.
                _payMaskMessage.postValue(null)
            } finally {
                payInFlight = false
            }
        }
    }

    fun clearSuccessOrderCode() {
        successOrderCode = null
    }

    fun setSuccessOrderCode(orderCode: String) {
        successOrderCode = orderCode
    }

    /**
     * A zero status with non-null data counts as success; any other response or an exception shows
     * the error and starts the auto-back timer.
     */
    fun loadSpeedUpInfo(id: String) {
        _pageLoadingState.value = LoadingState.LOADING
        viewModelScope.launch {
            try {
                val response = Api.get5GhzInfo(id)
                if (response.status == 0 && response.data != null) {
                    cancelAutoBackTimer()
                    _speedUpInfo.value = response.data
                    _pageLoadingState.value = LoadingState.SUCCESS
                } else {
                    _pageErrorMessage.value = response.msg
                    _pageLoadingState.value = LoadingState.ERROR
                    startAutoBackTimer()
                }
            } catch (e: Exception) {
                _pageErrorMessage.value = "网络错误"
                _pageLoadingState.value = LoadingState.ERROR
                startAutoBackTimer()
            }
        }
    }

    /**
     * Unlike a failed load, this does not start the auto-back timer.
     */
    fun setErrorState(message: String) {
        _pageErrorMessage.value = message
        _pageLoadingState.value = LoadingState.ERROR
    }

    /**
     * Failures are silent and payConfig keeps its previous value, if any.
     */
    fun loadPaymentConfig() {
        viewModelScope.launch {
            try {
                val response = Api.getPaymentConfig()
                if (response.status == 0 && response.data != null) {
                    _payConfig.value = response.data
                }
            } catch (e: Exception) {
                // 忽略错误
            }
        }
    }

    /**
     * As with payment config, failures leave totalBalance unchanged.
     */
    fun loadAccountBalance(deviceImei: String) {
        viewModelScope.launch {
            try {
                val response = Api.queryAccountBalance(deviceImei)
                if (response.status == 0 && response.data != null) {
                    _totalBalance.value = response.data.totalBalance
                }
            } catch (e: Exception) {
                // 忽略错误
            }
        }
    }

    /**
     * 加速时长套餐支付：[Api.create5GhzOrder] → [PaymentHelper.submitPayment]。
     * 下单成功后在主线程回调 [onOrderCreated]。
     */
    fun createOrderAndPay(
        activity: Activity,
        deviceFlowId: String,
        actuallyMoney: Double,
        payChannel: Int,
        payType: PaymentHelper.PayType,
        onOrderCreated: () -> Unit,
        callback: PaymentHelper.PaymentCallback
    ) {
        // Drops re-entry while a payment is running. Every failure path below clears the flag, but
        // after a successful hand-off to submitPayment it stays set until endPay, a redirect or
        // the resume check clears it.
        if (payInFlight) {
            return
        }
        payInFlight = true
        // The activity is held weakly across the network call and checked again before paying.
        val activityRef = WeakReference(activity)
        viewModelScope.launch {
            try {
                lastPostedSpeedUpRedirectOrder = null
                val request = Create5GhzOrderRequest(
                    deviceFlowId = deviceFlowId,
                    actuallyMoney = actuallyMoney,
                    payChannel = payChannel
                )
                val response = Api.create5GhzOrder(request)
                if (response.status == 0 && response.data != null) {
                    val orderCode = response.data.succ.orderCode
                    // Recorded before paying so that checkSpeedUpPayOnResume can poll this order
                    // if the user leaves and returns.
                    successOrderCode = orderCode

                    // 上传购买记录埋点
                    val comboId = _speedUpInfo.value?.comboId ?: ""
                    TrackingUtil.trackClick(1031030322338L, mapOf("setmealId" to comboId, "orderNo" to orderCode), "103004")
                    // The caller's onOrderCreated callback runs on the main thread.
                    withContext(Dispatchers.Main) {
                        onOrderCreated()
                    }

                    val options = PaymentHelper.PaymentOptions(
                        submitApi = SpeedUpSubmitOrderApi(),
                        orderType = 1,
                        payType = payType,
                        orderCode = orderCode,
                        actuallyMoney = actuallyMoney,
                        extraParams = mapOf("deviceFlowId" to deviceFlowId)
                    )
                    val host = activityRef.get()
                    // If the activity is gone, the order is abandoned without submitting payment
                    // and the guard is released.
                    if (host == null || host.isFinishing || host.isDestroyed) {
                        successOrderCode = null
                        payInFlight = false
                        return@launch
                    }
                    PaymentHelper.submitPayment(host, options, callback)
                } else {
                    payInFlight = false
                    // The server message goes to onPayFail with an empty first argument.
                    callback.onPayFail("", response.msg)
                }
            } catch (e: CancellationException) {
                payInFlight = false
                throw e
            } catch (e: Exception) {
                payInFlight = false
                callback.onPayFail("", "网络错误")
            }
        }
    }

    private var autoBackTimer: CountDownTimer? = null

    private fun startAutoBackTimer() {
        // Cancels any earlier timer first so at most one is pending.
        cancelAutoBackTimer()
        // Runs for 2000 ms with an unused 1000 ms tick, then posts EVENT_AUTO_BACK once.
        autoBackTimer = object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                EventBus.getDefault().post(MyEvent(EventTag.EVENT_AUTO_BACK))
            }
        }.start()
    }

    private fun cancelAutoBackTimer() {
        autoBackTimer?.cancel()
        autoBackTimer = null
    }

    /**
     * Cancels the timer so no auto-back event is posted after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        cancelAutoBackTimer()
    }

}
