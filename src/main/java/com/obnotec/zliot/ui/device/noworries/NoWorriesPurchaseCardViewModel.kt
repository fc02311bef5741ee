/*
 * Backs the no-worries card purchase screen: it loads enabled return rules and the payment config,
 * creates an order, hands it to PaymentHelper, and then confirms the result by polling the trade
 * status. Shared mutable flags keep track of a single payment at a time. createOrderAndPay sets
 * payInFlight and pendingOrderCode, and onPaySuccess or onPayFailOrCancel clear them. The screen
 * is expected to call setHideTime when it leaves and checkPayOnResume when it returns, so a
 * payment finished in another app is confirmed by a page-show query, or by a deferred retry if the
 * user came back too soon. Results reach the UI through LiveData that the screen must consume to
 * reset.
 */
package com.obnotec.zliot.ui.device.noworries

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.FreeReturnCreateOrderRequest
import com.obnotec.zliot.data.model.FreeReturnRuleItem
import com.obnotec.zliot.data.model.PaymentConfig
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.concurrent.CancellationException

class NoWorriesPurchaseCardViewModel : BaseViewModel() {
    companion object {
        /**
         * Six queries 400 ms apart give the first polling round about two seconds of waiting, plus
         * request time.
         */
        private const val PURCHASE_CARD_PAY_QUERY_MAX_ATTEMPTS = 6
    }

    val rules = MutableLiveData<List<FreeReturnRuleItem>>()
    val selected = MutableLiveData<FreeReturnRuleItem?>()

    /**
     * Set synchronously in createOrderAndPay, so a second tap is rejected even before the order
     * coroutine runs.
     */
    private var payInFlight = false
    /**
     * Non-null while an order awaits confirmation; hasPendingPayFlow and both resume query paths
     * depend on it.
     */
    private var pendingOrderCode: String? = null
    /**
     * Makes onPaySuccess run its effects once, until consumePayCompleteBack or a new order resets
     * it.
     */
    private var paySuccessHandled = false
    private var isPageVisible = false
    /**
     * Zero means no pause is recorded, which lets checkPayOnResume query at once.
     */
    private var lastPausedAtMillis = 0L
    private var paymentPollJob: Job? = null
    private var deferredResumePayJob: Job? = null
    /** resume 时的支付补查是否已发起 */
    private var resumePayQueryConsumed = false

    /** 第三方 SDK 回调已明确支付成功 */
    private var sdkConfirmedSuccess = false

    private val _payConfig = MutableLiveData<PaymentConfig?>()
    val payConfig: LiveData<PaymentConfig?> = _payConfig
    private val _payMaskMessage = MutableLiveData<String?>()
    val payMaskMessage: LiveData<String?> = _payMaskMessage
    private val _payCompleteBack = MutableLiveData<Boolean?>()
    val payCompleteBack: LiveData<Boolean?> = _payCompleteBack
    private val _payErrorMessage = MutableLiveData<String?>()
    val payErrorMessage: LiveData<String?> = _payErrorMessage
    private val pageShowPayQueryGuard = PaymentHelper.PageShowPayQueryGuard()

    fun loadRules() {
        viewModelScope.launch {
            loadingState.value = true
            try {
                val response = Api.queryFreeReturnRule()
                // A non-zero status is treated as having no rules rather than as an error; only
                // status 1 rules are shown, and the first becomes the default selection, or null
                // when none remain.
                val ruleList = if (response.status == 0) {
                    response.data?.records.orEmpty()
                } else {
                    emptyList()
                }
                val enabledRuleList = ruleList.filter { it.status == 1 }
                rules.value = enabledRuleList
                selected.value = enabledRuleList.firstOrNull()
            } catch (e: Exception) {
                // On exception the rule list is emptied, but selected keeps its previous value.
                rules.value = emptyList()
            } finally {
                loadingState.value = false
            }
        }
    }

    fun loadPaymentConfig() {
        viewModelScope.launch {
            try {
                val response = Api.getPaymentConfig()
                // A failed or empty response leaves the previous config in place.
                if (response.status == 0 && response.data != null) {
                    _payConfig.value = response.data
                }
            } catch (_: Exception) {
                // 加载失败时保持当前配置
            }
        }
    }

    fun setPendingOrderCode(orderCode: String) {
        pendingOrderCode = orderCode
    }

    fun clearPendingOrderCode() {
        pendingOrderCode = null
    }

    /** SDK 回调 success=true，停止 resume 补查与当前轮询 */
    fun onThirdPartySdkPayConfirmed() {
        // sdkConfirmedSuccess is read at the end of pollTradeResult's first round to trigger the
        // extra confirmation poll.
        sdkConfirmedSuccess = true
        resumePayQueryConsumed = true
        cancelDeferredResumePayJob()
        cancelPaymentPollJob()
    }

    fun onPaySuccess() {
        // Guarded so that a duplicate success signal emits payCompleteBack only once.
        if (paySuccessHandled) return
        paySuccessHandled = true
        payInFlight = false
        pendingOrderCode = null
        sdkConfirmedSuccess = false
        resumePayQueryConsumed = true
        cancelDeferredResumePayJob()
        cancelPaymentPollJob()
        _payMaskMessage.postValue(null)
        _payCompleteBack.postValue(true)
    }

    fun consumePayCompleteBack() {
        // Sets false rather than null so observers see the event as handled, and re-arms
        // onPaySuccess for the next payment.
        _payCompleteBack.value = false
        paySuccessHandled = false
    }

    fun consumePayErrorMessage() {
        _payErrorMessage.value = null
    }

    fun hasPendingPayFlow(): Boolean = pendingOrderCode != null

    fun onPayFailOrCancel(clearPending: Boolean) {
        payInFlight = false
        sdkConfirmedSuccess = false
        // Re-opened so that, when clearPending is false, the next resume can query the kept order
        // again.
        resumePayQueryConsumed = false
        cancelDeferredResumePayJob()
        cancelPaymentPollJob()
        _payMaskMessage.postValue(null)
        if (clearPending) pendingOrderCode = null
    }

    fun setHideTime(time: Long) {
        isPageVisible = false
        // Should be on the System.currentTimeMillis clock, since checkPayOnResume subtracts it
        // from that clock.
        lastPausedAtMillis = time
        scheduleDeferredResumePayIfNeeded()
    }

    private fun cancelDeferredResumePayJob() {
        deferredResumePayJob?.cancel()
        deferredResumePayJob = null
    }

    private fun cancelPaymentPollJob() {
        paymentPollJob?.cancel()
        paymentPollJob = null
        // Also clears the page-show guard, so no page-show query state outlives the cancelled
        // poll.
        pageShowPayQueryGuard.clear()
    }

    /**
     * pause 后按阈值延后再查，期间若 resume 已补查则跳过。
     */
    private fun scheduleDeferredResumePayIfNeeded() {
        // Replaces any earlier deferred job, so only the latest pause schedules a retry.
        cancelDeferredResumePayJob()
        val orderCode = pendingOrderCode
        if (orderCode.isNullOrBlank() || resumePayQueryConsumed) return
        val payTypeCode = AppStorageManager.orderPayType
            ?.takeIf { it.isNotBlank() }?.uppercase(Locale.ROOT) ?: return
        // The extra millisecond keeps the retry past checkPayOnResume's strict threshold. Example:
        // paused at 10000 with WEIXIN and resumed at 11500, the resume sees 1500, which is not
        // above 2000, so it skips. The job then wakes near 12001, sees about 2001, and queries.
        // Types not listed here get no deferred retry.
        val delayMs = when (payTypeCode) {
            "LIANLIAN_WEIXIN" -> 5000L + 1L
            "WEIXIN", "ALIPAY", "LIANLIAN_ALIPAY" -> 2000L + 1L
            else -> return
        }
        deferredResumePayJob = viewModelScope.launch {
            delay(delayMs)
            tryResumeQueryIfVisible()
        }
    }

    private fun tryResumeQueryIfVisible() {
        // If the page is hidden when the delay ends, nothing runs; the next checkPayOnResume
        // handles it.
        if (!isPageVisible) return
        checkPayOnResume()
    }

    fun checkPayOnResume() {
        // Marks the page visible first, so the deferred job can still run later even when this
        // call returns early.
        isPageVisible = true
        val orderCode = pendingOrderCode ?: return
        if (resumePayQueryConsumed) return
        val payTypeCode = AppStorageManager.orderPayType
            ?.takeIf { it.isNotBlank() }?.uppercase(Locale.ROOT) ?: return
        // These types get no page-show query; every other type uses the 2000 ms threshold unless
        // it is LIANLIAN_WEIXIN.
        if (payTypeCode == "BALANCE" || payTypeCode == "LIANLIAN_QUICK_PAY") return
        val now = System.currentTimeMillis()
        val delayToUse = when (payTypeCode) {
            "LIANLIAN_WEIXIN" -> 5000L
            else -> 2000L
        }
        // A resume within the threshold of the pause is ignored here and left to the deferred job
        // scheduled by setHideTime.
        val shouldQuery = lastPausedAtMillis <= 0L ||
                now - lastPausedAtMillis > delayToUse
        if (shouldQuery) {
            cancelDeferredResumePayJob()
            // Marked consumed before launching, so repeated resumes or the deferred job do not
            // start a second poll.
            resumePayQueryConsumed = true
            pageShowPayQueryGuard.onPageShowQueryStarted()
            lastPausedAtMillis = 0L
            paymentPollJob = viewModelScope.launch {
                pollTradeResult(orderCode, fromPageShow = true)
            }
        }
    }

    /**
     * Polls without fromPageShow, so the guard is not started; it replaces any running poll and
     * blocks resume queries for this order.
     */
    fun pollTradeResultAfterSdkFail(orderCode: String) {
        resumePayQueryConsumed = true
        cancelDeferredResumePayJob()
        cancelPaymentPollJob()
        paymentPollJob = viewModelScope.launch {
            pollTradeResult(orderCode)
        }
    }

    /**
     * Keeps pendingOrderCode and re-opens resume querying, so a later return to the page queries
     * this order again.
     */
    private fun abortPageShowPayQueryInFlight() {
        pageShowPayQueryGuard.clear()
        resumePayQueryConsumed = false
        payInFlight = false
        _payMaskMessage.postValue(null)
    }

    private suspend fun pollTradeResult(orderCode: String, fromPageShow: Boolean = false) {
        if (fromPageShow) {
            pageShowPayQueryGuard.onPageShowQueryStarted()
            lastPausedAtMillis = 0L
        }
        // Resolved once, so every attempt queries the same channel even if the stored pay type
        // changes mid-poll.
        val tradeChannelForQuery = resolveTradeChannel()
        try {
            _payMaskMessage.postValue("查询支付状态")
            val maxAttempts = PURCHASE_CARD_PAY_QUERY_MAX_ATTEMPTS
            repeat(maxAttempts) { attempt ->
                if (pageShowPayQueryGuard.shouldTreatAsStillInThirdPartyFlow(lastPausedAtMillis)) {
                    abortPageShowPayQueryInFlight()
                    return
                }
                val response = Api.queryTradeResult(orderCode, tradeChannelForQuery)
                if (response.status == 0 && response.data?.tradeStatus == "TRADE_SUCCESS") {
                    _payMaskMessage.postValue(null)
                    pageShowPayQueryGuard.clear()
                    onPaySuccess()
                    return
                }
                // There is no wait after the last attempt.
                if (attempt < maxAttempts - 1) {
                    delay(400L)
                }
            }
            // SDK 已回调成功时，追加轮询确认
            if (sdkConfirmedSuccess) {
                // Cleared before the extra poll, so it runs at most once per SDK confirmation.
                sdkConfirmedSuccess = false
                val confirmed = PaymentHelper.pollTradeResultUntilSuccess(
                    orderCode,
                    tradeChannelForQuery,
                    7
                )
                _payMaskMessage.postValue(null)
                if (confirmed) {
                    pageShowPayQueryGuard.clear()
                    onPaySuccess()
                    return
                }
            }
            // The same guard check runs before declaring failure, so a query made during a
            // still-open third-party flow is abandoned rather than reported as failed.
            if (pageShowPayQueryGuard.shouldTreatAsStillInThirdPartyFlow(lastPausedAtMillis)) {
                abortPageShowPayQueryInFlight()
                return
            }
            pageShowPayQueryGuard.clear()
            _payMaskMessage.postValue(null)
            // Drops the pending order because the server reported no success after all attempts.
            onPayFailOrCancel(true)
            _payErrorMessage.postValue("支付失败")
        } catch (e: CancellationException) {
            // Rethrown so that cancelPaymentPollJob can stop the poll; otherwise the generic catch
            // below would report a query error for a cancelled poll.
            throw e
        } catch (_: Exception) {
            if (pageShowPayQueryGuard.shouldTreatAsStillInThirdPartyFlow(lastPausedAtMillis)) {
                abortPageShowPayQueryInFlight()
                return
            }
            pageShowPayQueryGuard.clear()
            _payMaskMessage.postValue(null)
            onPayFailOrCancel(true)
            _payErrorMessage.postValue("支付查询异常")
        }
    }

    /**
     * Maps the stored pay type to a query channel: WEIXIN and ALIPAY pass through, LIANLIAN_WEIXIN
     * becomes WEIXIN, and LIANLIAN_ALIPAY, unknown or missing types fall back to ALIPAY.
     */
    private fun resolveTradeChannel(): String {
        val orderPayType = AppStorageManager.orderPayType
            ?.takeIf { it.isNotBlank() }
            .orEmpty()
        return when (orderPayType.uppercase(Locale.ROOT)) {
            "WEIXIN", "ALIPAY" -> {
                orderPayType.uppercase(Locale.ROOT)
            }

            "LIANLIAN_WEIXIN" -> "WEIXIN"
            else -> "ALIPAY"
        }
    }

    fun createOrderAndPay(
        activity: Activity,
        sel: FreeReturnRuleItem,
        deviceId: String,
        iccid: String?,
        deviceImei: String?,
        actuallyMoney: Double,
        payChannel: Int,
        payType: PaymentHelper.PayType,
        onOrderCreated: () -> Unit,
        callback: PaymentHelper.PaymentCallback
    ): Boolean {
        // Returns false without doing anything while a payment is running; true only means an
        // attempt was started, not that it succeeded.
        if (payInFlight) return false
        payInFlight = true
        viewModelScope.launch {
            // Resets the flags left by the previous payment, so success handling, the resume query
            // and SDK confirmation start fresh for this order.
            paySuccessHandled = false
            resumePayQueryConsumed = false
            sdkConfirmedSuccess = false
            cancelDeferredResumePayJob()
            try {
                val request = FreeReturnCreateOrderRequest(
                    iccid = iccid,
                    deviceImei = deviceImei,
                    deviceId = deviceId,
                    comboType = 8,
                    comboName = sel.remark,
                    actuallyMoney = actuallyMoney,
                    ruleId = sel.id,
                    payChannel = payChannel,
                    iccOrderExt = emptyMap()
                )
                val response = Api.freeReturnCreateOrder(request)
                // The order code comes from the nested succ object first, then from data itself.
                val orderCode = response.data?.succ?.orderCode ?: response.data?.orderCode
                if (response.status != 0 || orderCode.isNullOrBlank()) {
                    payInFlight = false
                    callback.onPayFail("", response.msg.ifBlank { "创建订单失败" })
                    return@launch
                }
                // Stored before handing off to payment, so a resume during the SDK flow can query
                // this order.
                pendingOrderCode = orderCode
                withContext(Dispatchers.Main) {
                    // Runs on the main thread before the payment is submitted.
                    onOrderCreated()
                }
                val options = PaymentHelper.PaymentOptions(
                    submitApi = FreeReturnSubmitOrderApi(),
                    supportLianLian = 1,
                    payType = payType,
                    orderCode = orderCode,
                    actuallyMoney = actuallyMoney,
                    orderType = 1
                )
                // payInFlight stays true after this call; it is cleared later by onPaySuccess,
                // onPayFailOrCancel or an aborted page-show query.
                PaymentHelper.submitPayment(activity, options, callback)
            } catch (e: CancellationException) {
                payInFlight = false
                throw e
            } catch (_: Exception) {
                payInFlight = false
                // Any other failure is reported with a generic message and an empty order code.
                callback.onPayFail("", "网络错误")
            }
        }
        return true
    }
}
