/*
 * Runs the payment side of an order details screen: it holds the order, its package rule and
 * pay-button state as LiveData, decides when to auto-open the pay popup, starts a payment, and
 * confirms the result after the user comes back from a third-party payment app. The page calls
 * setPageParams first, then the detail and rule loads feed checkShowPayButton, which either
 * cancels the order locally or shows the button and loads balance data before tryEmitAutoPayPopup
 * may fire. startPayment sets payFlowAwaitingResult and launches the submit job. Hiding the page
 * schedules a deferred query, and showing it again may query at once; both routes end in
 * launchOrderPayResultPolling. Polling finishes through finishPollOrderPaySuccess or
 * finishPollOrderPayFailed, and success reaches emitPaymentSuccessNavigate, which fires navigation
 * at most once per order. The boolean flags are shared state across all of these paths, so each
 * path checks them before acting and resets them when it finishes.
 */
package com.obnotec.zliot.ui.mycenter.order

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.IccOrderExt
import com.obnotec.zliot.data.model.OrderDetail
import com.obnotec.zliot.data.model.PaymentConfig
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SubmitBalanceTradeRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.mycenter.balance.PayPopupDialog
import com.obnotec.zliot.ui.payment.PayButtonDisabledInput
import com.obnotec.zliot.ui.payment.PaymentPurchaseRestrictionUtils
import com.obnotec.zliot.ui.payment.PaymentSetmealRuleMergeHelper
import com.obnotec.zliot.ui.payment.models.PaymentSuccessPayload
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Order Details ViewModel
 * 包含：订单详情加载、套餐规则检查、调起支付
 */
class OrderDetailsViewModel : BaseViewModel() {

    /**
     * 300_000 ms is five minutes. START_PAYMENT_DEBOUNCE_MS is compared in startPayment against
     * the time of the last accepted start, not the last tap.
     */
    companion object {
        /** 订单支付倒计时（毫秒） */
        const val ORDER_PAY_COUNTDOWN_MS = 300_000L

        /** 防连点：判定为“开始支付”的最小间隔（毫秒） */
        private const val START_PAYMENT_DEBOUNCE_MS = 1000L

        /**
         * Single log tag for every Log.d call here, so the whole payment flow can be filtered
         * together.
         */
        private const val TAG = "OrderDetailsPay"
    }

    /**
     * The backing LiveData are internal rather than private, so other code in the module can write
     * them; the public properties are read-only views. A cancelled order is written back as a copy
     * with orderStatus 3, not mutated in place.
     */
    internal val _orderDetail = MutableLiveData<OrderDetail>()
    val orderDetail: LiveData<OrderDetail> = _orderDetail

    internal val _setmealRule = MutableLiveData<SetmealDetailRule>()
    val setmealRule: LiveData<SetmealDetailRule> = _setmealRule

    /**
     * Set to false for any non-pending order, a blocked rule or a finished query; set to true only
     * through notifyShowPayButtonVisible.
     */
    internal val _showPayButton = MutableLiveData<Boolean>()
    val showPayButton: LiveData<Boolean> = _showPayButton

    /**
     * These start at 0.0 and false, so observers get a defined value before any balance data
     * arrives.
     */
    internal val _totalBalance = MutableLiveData<Double>(0.0)
    val totalBalance: LiveData<Double> = _totalBalance

    internal val _hasBalanceList = MutableLiveData<Boolean>(false)
    val hasBalanceList: LiveData<Boolean> = _hasBalanceList

    /** 支付流程 loading */
    internal val _payLoading = MutableLiveData<Boolean>()
    /**
     * Set to true by startPayment. It is cleared by every finish path, by resetPayFlowVariable and
     * whenever the page becomes visible again.
     */
    val payLoading: LiveData<Boolean> = _payLoading

    /** 支付配置（从 getPaymentConfig 获取） */
    private val _paymentConfig = MutableLiveData<PaymentConfig>()
    /**
     * Filled only on a successful getPaymentConfig response, so it can stay empty if the request
     * fails.
     */
    val paymentConfig: LiveData<PaymentConfig> = _paymentConfig

    /** 自动弹出支付弹窗事件 */
    private val _openPayPopupEvent = MutableLiveData<Boolean>()
    /**
     * tryEmitAutoPayPopup sets this to true at most once per order. consumeOpenPayPopupEvent
     * resets it to false so a re-attached observer does not reopen the popup.
     */
    val openPayPopupEvent: LiveData<Boolean> = _openPayPopupEvent

    /** 支付成功，通知页面跳转到支付成功页 */
    private val _navigatePaymentSuccess = MutableLiveData<PaymentSuccessPayload?>()
    /**
     * Nullable so consumeNavigatePaymentSuccess can clear the last payload, which LiveData would
     * otherwise replay to a new observer.
     */
    val navigatePaymentSuccess: LiveData<PaymentSuccessPayload?> = _navigatePaymentSuccess

    /**
     * Compared in setPageParams to detect an order switch. The deferred query and the page-show
     * query both do nothing while it is blank.
     */
    internal var orderCode: String = ""
    /** 订单类型；为 2 时支付成功后先提交余额交易记录 */
    private var orderType: Int = 1
    /**
     * Only the value 1 allows the automatic popup.
     */
    private var showPay: Int = 0
    /** 页面传入的支付方式 */
    private var payment: Int = 0

    /** 详情类型：2 时使用 orderInfoV2 查询订单详情 */
    internal var detailType: Int = 0

    /** 页面是否可见（onResume 时为 true，隐藏时为 false） */
    internal var isPageVisible: Boolean = false

    /**
     * The single result-polling coroutine. While it is active, startPayment refuses a new payment
     * and preparePayPopupForUser keeps the flow state.
     */
    internal var paymentPollJob: Job? = null
    /** 页面隐藏后延迟发起的支付结果补查 */
    private var deferredResumePayJob: Job? = null
    /**
     * True from launchOrderPayResultPolling until the poll's finally block runs. It blocks new
     * payments and page-show queries.
     */
    private var queryPayResultLoading = false
    /**
     * The submit coroutine launched by startPayment. While it is active, the auto popup, popup
     * preparation and new payments all leave the state alone.
     */
    private var paymentSubmitJob: Job? = null
    /**
     * Kept so that a new balance load can cancel the previous one before starting.
     */
    private var payAuxiliaryJob: Job? = null
    /** 支付成功导航事件已发出，防止重复发出 */
    private var paymentSuccessEmitted = false
    /** 最近一次调起支付时间，用于短暂防连点（非等待支付结果超时）。 */
    private var lastStartPaymentAcceptedAtMs = 0L
    /** 调起支付后页面隐藏的时间（毫秒），0 表示未记录 */
    private var lastPausedAtForPayMillis = 0L

    /**
     * 底部价格与余额等辅助数据是否就绪（须先于首次自动弹支付弹窗）
     * - true：无需等待（非待支付 / 不支持余额），或余额数据已加载结束。
     * - false：待支付且需读余额数据；[loadPayAuxiliaryData] 完成后为 true。
     */
    internal var payAuxiliaryDataReady: Boolean = true

    /** 为 true 时不再自动弹出支付弹窗（支付流程结束后） */
    internal var suppressAutoPayPopupAfterPayEnd = false
    /** 本订单“自动打开支付弹窗”已处理过一次 */
    internal var autoPayPopupEmittedForOrder = false
    /**
     * Guards the check-then-set of autoPayPopupEmittedForOrder in tryEmitAutoPayPopup, so two
     * overlapping calls cannot both emit the event.
     */
    private val autoPayPopupEmitLock = Any()

    /** 待支付订单展示支付按钮并加载支付辅助数据，否则隐藏按钮 */
    internal fun notifyShowPayButtonVisible() {
        val detail = _orderDetail.value
        // orderStatus 1 is the pending-payment state; a null detail is treated as not payable.
        if (detail == null || detail.orderStatus != 1) {
            _showPayButton.value = false
            return
        }
        Log.d(TAG, "[notifyShowPayButton] showing; effectiveSupportBalance=${resolveEffectiveSupportBalance(detail)}")
        _showPayButton.value = true
        // The auxiliary load ends in tryEmitAutoPayPopup, either directly or through
        // payAuxiliaryDataReady, so showing the button is what arms the auto popup.
        loadPayAuxiliaryData()
    }

    /**
     * 在辅助数据就绪后再触发自动弹窗（showPay=1、按钮已放行时），避免与余额数据加载竞态。
     */
    internal fun tryEmitAutoPayPopup() {
        // The checks run from cheapest to most specific, and any single failure returns without
        // emitting. Nothing is retried here; a later caller must invoke the method again.
        synchronized(autoPayPopupEmitLock) {
        val detail = _orderDetail.value
        Log.d(
            TAG,
            "[tryEmitAutoPayPopup] showPay=$showPay suppressAfterPayEnd=$suppressAutoPayPopupAfterPayEnd" +
                " autoEmitted=$autoPayPopupEmittedForOrder showPayButton=${_showPayButton.value}" +
                " orderStatus=${detail?.orderStatus} payFlowAwaiting=$payFlowAwaitingResult" +
                " paymentSuccessEmitted=$paymentSuccessEmitted submitJobActive=${paymentSubmitJob?.isActive == true}" +
                " auxReady=$payAuxiliaryDataReady"
        )
        if (suppressAutoPayPopupAfterPayEnd) {
            Log.d(TAG, "[tryEmitAutoPayPopup] skip: suppressAutoPayPopupAfterPayEnd")
            return
        }
        if (paymentSuccessEmitted) {
            Log.d(TAG, "[tryEmitAutoPayPopup] skip: paymentSuccessEmitted")
            return
        }
        // The job is copied to a local so the null check and the isActive check see the same job.
        val submitJob = paymentSubmitJob
        if (submitJob != null && submitJob.isActive) {
            Log.d(TAG, "[tryEmitAutoPayPopup] skip: paymentSubmitJob active")
            return
        }
        // showPay must be exactly 1. autoPayPopupEmittedForOrder turns this into a once-per-order
        // event and is cleared only when setPageParams receives a different order code.
        if (showPay != 1 || autoPayPopupEmittedForOrder) {
            Log.d(TAG, "[tryEmitAutoPayPopup] skip: showPay/autoEmitted")
            return
        }
        if (_showPayButton.value != true) {
            Log.d(TAG, "[tryEmitAutoPayPopup] skip: showPayButton false")
            return
        }
        if (detail == null) {
            Log.d(TAG, "[tryEmitAutoPayPopup] skip: orderDetail null")
            return
        }
        if (detail.orderStatus != 1) {
            Log.d(TAG, "[tryEmitAutoPayPopup] skip: orderStatus=${detail.orderStatus}")
            return
        }
        // Only orders that show a balance wait for balance data. For example, supportBalance 1 on
        // a normal device with payAuxiliaryDataReady false is skipped, and a later call made once
        // the flag is true can emit.
        if (resolveEffectiveSupportBalance(detail) == 1 && !payAuxiliaryDataReady) {
            Log.d(TAG, "[tryEmitAutoPayPopup] skip: aux data not ready")
            return
        }
        // 支付流程中（调起第三方→返回补查）禁止再弹支付窗
        if (payFlowAwaitingResult) {
            Log.d(TAG, "[tryEmitAutoPayPopup] skip: payFlowAwaitingResult")
            return
        }
        // The flag is set inside the lock before the event, so a concurrent caller sees it and
        // returns at the showPay/autoEmitted check.
        autoPayPopupEmittedForOrder = true
        Log.d(TAG, "[tryEmitAutoPayPopup] EMIT openPayPopupEvent")
        _openPayPopupEvent.value = true
        }
    }

    /**
     * True only while the submit coroutine from startPayment has neither completed nor been
     * cancelled.
     */
    fun isPaymentSubmitInFlight(): Boolean {
        val submitJob = paymentSubmitJob
        return submitJob != null && submitJob.isActive
    }

    /** 设置页面参数；切换到新订单时清理上一订单的支付流程状态 */
    fun setPageParams(code: String, type: Int, showPayFlag: Int, payMethod: Int, detail: Int = 0) {
        // Only a different order code clears the flow flags and jobs. Calling again with the same
        // code keeps any pending payment check and the popup state.
        if (code != orderCode) {
            cancelPaymentResumeAndPollJobs()
            payFlowAwaitingResult = false
            resumePayQueryDispatched = false
            lastPausedAtForPayMillis = 0L
            autoPayPopupEmittedForOrder = false
            suppressAutoPayPopupAfterPayEnd = false
            paymentSuccessEmitted = false
        }
        orderCode = code
        orderType = type
        showPay = showPayFlag
        payment = payMethod
        detailType = detail
        // The payment config is reloaded on every call, including repeat calls for the same order.
        loadPaymentConfig()
    }

    /** 按 [detailType] 选择订单详情接口 */
    internal suspend fun fetchOrderDetail(orderCodeArg: String): BaseResponse<OrderDetail> {
        // detailType 2 selects orderInfoV2 and any other value uses orderInfo. The same flag also
        // skips the balance trade record in handlePaySuccessChannel.
        return if (detailType == 2) {
            Api.orderInfoV2(orderCodeArg)
        } else {
            Api.orderInfo(orderCodeArg)
        }
    }

    /**
     * 调起第三方支付流程进行中的标志（startPayment 到支付结果确认）。
     */
    internal var payFlowAwaitingResult = false
    /** 已对当前一次支付流程发起「第三方支付后结果补查」时置位，避免重复补查 */
    internal var resumePayQueryDispatched = false

    /**
     * 第三方 SDK 是否已回调；为 true 时补查未命中会再用 [PaymentHelper.pollTradeResultUntilSuccess] 轮询。
     */
    internal var sdkConfirmedSuccess = false

    /**
     * PaymentHelper's guard for page-show queries: it is started when such a query begins,
     * consulted with lastPausedAtForPayMillis before each poll attempt, and cleared on every
     * terminal path.
     */
    private val pageShowPayQueryGuard = PaymentHelper.PageShowPayQueryGuard()

    /**
     * Resetting to false stops the popup from opening again when the LiveData is re-observed.
     */
    fun consumeOpenPayPopupEvent() {
        _openPayPopupEvent.value = false
    }

    /**
     * 用户主动点「立即支付」弹出支付弹窗前调用。处理上一轮支付残留，
     * 让弹窗基于干净状态显示。
     *
     * **注意**：支付提交进行中时不做任何清理；SDK 已回调或轮询进行中时不重置支付流程。
     */
    fun preparePayPopupForUser() {
        // 若上一次支付提交仍在进行，不能清旗
        val hasActiveSubmit = paymentSubmitJob?.isActive == true
        // These locals are a snapshot taken for the log line. Only hasActiveSubmit drives a
        // decision; the later check reads the fields again.
        val hasActiveAwaiting = payFlowAwaitingResult
        val hasActiveSuccessGuard = paymentSuccessEmitted
        val hasSdkConfirmed = sdkConfirmedSuccess
        val hasActivePoll = paymentPollJob?.isActive == true
        Log.d(
            TAG,
            "[preparePayPopup] submitJobActive=$hasActiveSubmit payFlowAwaiting=$hasActiveAwaiting" +
                " paymentSuccessEmitted=$hasActiveSuccessGuard sdkConfirmed=$hasSdkConfirmed" +
                " pollActive=$hasActivePoll"
        )
        // With a submit still running, the method returns before touching anything. Nulling
        // paymentSubmitJob here would hide the running job from the guards that check isActive.
        if (hasActiveSubmit) {
            Log.d(TAG, "[preparePayPopup] skip cancel/reset: submit in flight")
            return
        }

        // Opening the popup by hand re-enables the automatic popup and clears loading. Dropping
        // the job reference is harmless because the job is no longer active.
        suppressAutoPayPopupAfterPayEnd = false
        _payLoading.value = false
        paymentSubmitJob = null

        // The flow is reset only when no SDK confirmation is pending and no poll is running.
        // Otherwise the reset would cancel a poll that is about to report the result.
        if (!sdkConfirmedSuccess && paymentPollJob?.isActive != true) {
            resetPayFlowVariable()
            return
        }

        Log.d(TAG, "[preparePayPopup] skip resetPayFlow: sdk/poll in progress")
    }

    /** 清 payFlowAwaitingResult / resumePayQueryDispatched / sdkConfirmedSuccess，重置 loading 并 cancel 轮询/延迟任务。 */
    internal fun resetPayFlowVariable() {
        // Clears the flow flags, loading, the hide timestamp and the page-show guard, then cancels
        // the deferred and polling jobs. It leaves paymentSuccessEmitted and the popup suppression
        // flags unchanged.
        payFlowAwaitingResult = false
        resumePayQueryDispatched = false
        sdkConfirmedSuccess = false
        queryPayResultLoading = false
        _payLoading.value = false
        lastPausedAtForPayMillis = 0L
        pageShowPayQueryGuard.clear()
        cancelPaymentResumeAndPollJobs()
    }

    /**
     * Same reset as above, plus suppressing the automatic popup until preparePayPopupForUser or an
     * order change clears the suppression again.
     */
    internal fun markPayEndedSuppressAutoPayPopup() {
        // 支付闭环结束（成功/失败/取消/回调错误）：
        // 清理支付流程标志，不再自动重开支付弹窗。
        resetPayFlowVariable()
        suppressAutoPayPopupAfterPayEnd = true
    }

    /**
     * 短回判定：支付流程等待中、未补查且 SDK 未回调时，若未记录隐藏时间，
     * 或隐藏时长不超过网关门限，返回 true。
     */
    internal fun shouldResetPayFlowOnShortThirdPartyReturn(): Boolean {
        // With ALIPAY the threshold is 2000 ms. Hidden at t and shown at t+1500 gives 1500 ≤ 2000,
        // so this returns true and the flow is reset; shown at t+3000 returns false and a query
        // follows. A zero pausedAt means the page was never hidden after startPayment, which also
        // counts as a short return.
        if (!payFlowAwaitingResult || resumePayQueryDispatched || sdkConfirmedSuccess) return false
        val pausedAt = lastPausedAtForPayMillis
        if (pausedAt <= 0L) return true
        val elapsed = System.currentTimeMillis() - pausedAt
        return elapsed <= resolveThirdPartyResumeThresholdMs()
    }

    /** 消费导航事件 */
    fun consumeNavigatePaymentSuccess() {
        // Clearing to null stops the success page from being opened again by a re-attached
        // observer.
        _navigatePaymentSuccess.value = null
    }

    /** 加载支付配置（从接口获取） */
    private fun loadPaymentConfig() {
        // A non-zero status, null data or an exception leaves any previous config in place, and no
        // error is shown.
        viewModelScope.launch {
            try {
                val response = Api.getPaymentConfig()
                if (response.status == 0) {
                    response.data?.let { cfg -> _paymentConfig.value = cfg }
                }
            } catch (_: Exception) { }
        }
    }

    /**
     * 拉取订单详情并校验套餐规则。
     */
    fun getOrderDetail(silent: Boolean = false) {
        // Fire-and-forget launch; silent is passed through to runGetOrderDetail.
        viewModelScope.launch { runGetOrderDetail(silent) }
    }

    /** 当前套餐规则的 `supportBalance`，未拿到规则时为 null */
    fun currentRuleSupportBalance(): Int? =
        _setmealRule.value?.supportBalance

    fun isPayAuxiliaryDataReady(): Boolean = payAuxiliaryDataReady

    /**
     * 其它设备上视作不支持余额。`1`=展示使用余额；`0`=不展示。
     */
    fun resolveEffectiveSupportBalance(detail: OrderDetail): Int {
        // Other devices always resolve to 0, and a null supportBalance also resolves to 0.
        if (com.obnotec.zliot.core.DeviceInfoManager.isOtherDevice()) return 0
        return detail.supportBalance ?: 0
    }

    /**
     * 加载支付辅助数据（余额）。
     * 仅待支付且支持余额的订单需要加载，其余情况直接视为就绪。
     */
    fun loadPayAuxiliaryData() {
        val detail = _orderDetail.value
        if (detail == null) {
            return
        }
        val resolvedEffectiveSupportBalance = resolveEffectiveSupportBalance(detail)
        Log.d(
            TAG,
            "[loadPayAuxiliary] orderStatus=${detail.orderStatus} effectiveSupportBalance=$resolvedEffectiveSupportBalance",
        )

        // 仅待支付 + 支持余额时，才依赖余额数据加载完成后再处理首次自动弹窗
        if (detail.orderStatus == 1 && resolvedEffectiveSupportBalance == 1) {
            // The previous balance load is cancelled so that only the latest load runs for the
            // current detail.
            payAuxiliaryJob?.cancel()
            payAuxiliaryJob = viewModelScope.launch { loadPayAuxiliaryData(detail) }
        } else {
            // Orders that need no balance data are ready immediately, so the auto-popup check runs
            // synchronously here.
            payAuxiliaryDataReady = true
            Log.d(TAG, "[loadPayAuxiliary] skip → payAuxiliaryDataReady=true")
            tryEmitAutoPayPopup()
        }
    }

    /**
     * 查询余额用的 iccid：优先订单 iccid，其次设备 iccid1，最后设备 iccid。
     */
    internal fun resolveBalanceListIccid(detail: OrderDetail): String {
        // Each candidate is trimmed and skipped if blank. For example, an order iccid of "  "
        // falls through to getIccid1. The result can be an empty string when all three sources are
        // blank.
        val fromDetail = detail.iccid?.trim().orEmpty()
        if (fromDetail.isNotBlank()) return fromDetail

        val primary = com.obnotec.zliot.core.DeviceInfoManager.getIccid1()?.trim().orEmpty()
        if (primary.isNotBlank()) return primary

        return com.obnotec.zliot.core.DeviceInfoManager.getIccid()?.trim().orEmpty()
    }

    internal fun resolveOrderDetailsRechargeCenterId(detail: OrderDetail): String? {
        // Returns the first value that normalizes to non-null: the order detail, then the current
        // order, then the current package group. Returns null if none of them does.
        return PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(detail.rechargeCenterId)
            ?: PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(
                CurrentOrderManager.orderInfo?.rechargeCenterId
            )
            ?: PaymentSetmealRuleMergeHelper.normalizeRechargeCenterId(
                CurrentOrderManager.setmealGroupInfo?.rechargeCenterId
            )
    }

    /** 检查套餐规则 */
    fun checkSetmealRule(detail: OrderDetail) {
        // Fire-and-forget launch of the rule check for the given detail.
        viewModelScope.launch { runCheckSetmealRule(detail) }
    }

    /** 根据套餐规则判断是否显示支付按钮，同时校验可购性 */
    fun checkShowPayButton(rule: SetmealDetailRule) {
        // Does nothing until a detail has been loaded.
        val detail = _orderDetail.value ?: return
        Log.d(TAG, "[checkShowPayButton] orderStatus=${detail.orderStatus} ruleSupportBalance=${rule.supportBalance} orderSupportBalance=${detail.supportBalance}")
        if (detail.orderStatus != 1) {
            _showPayButton.value = false
            return
        }

        // A sign-renewal rule combined with a payChannel equal to the literal "银行卡" hides the
        // button without cancelling the order.
        if (rule.supportSignRenewal == true && detail.payChannel == "银行卡") {
            _showPayButton.value = false
            return
        }

        // The restriction text comes from the rule and comboType; isPayButtonAllowed decides
        // whether that text blocks payment.
        val disabledText = PaymentPurchaseRestrictionUtils.resolveOrderDetailsPayButtonDisabledText(
            PayButtonDisabledInput(
                rule = rule,
                isNonRulesSetmeal = false,
                comboType = detail.comboType,
            )
        )
        Log.d(TAG, "[checkShowPayButton] disabledText=$disabledText → ${if (!PaymentPurchaseRestrictionUtils.isPayButtonAllowed(disabledText)) "cancelOrder" else "showPayButton"}")
        // A blocked rule cancels the order locally first: it shows the mapped toast, sets status 3
        // with hasExchange cleared and hides the button. Only then does doCancelOrder run in the
        // background.
        if (!PaymentPurchaseRestrictionUtils.isPayButtonAllowed(disabledText)) {
            errorMessage.value = disabledText.mapOrderDetailsRuleToast()
            _orderDetail.value = detail.copy(
                orderStatus = 3,
                iccOrderExt = clearExchangeOnCancelled(detail.iccOrderExt)
            )
            _showPayButton.value = false
            // 自动取消订单
            viewModelScope.launch { doCancelOrder(detail) }
            return
        }

        notifyShowPayButtonVisible()
    }

    /** 规则禁用文案映射到套餐购买场景统一提示文案 */
    private fun String.mapOrderDetailsRuleToast(): String {
        // Three restriction texts are reworded for the purchase screen; any other text is passed
        // through unchanged.
        return when (this) {
            "限购一次" -> "该套餐仅限购一次"
            "购买次数已达上限" -> "该套餐购买次数已达上限"
            "本月已购买，请下个月再来" -> "该套餐月限购1次，请下个月再来"
            else -> this
        }
    }

    /**
     * 保留原 orderDetail 中其它字段，仅把 orderStatus 置为取消态，并清理 iccOrderExt 的首个字段。
     */
    fun updateOrderCancelled() {
        // Does nothing until a detail exists. It uses the same status-3 copy as the rule-blocked
        // branch.
        val detail = _orderDetail.value ?: return
        _orderDetail.value = detail.copy(
            orderStatus = 3,
            iccOrderExt = clearExchangeOnCancelled(detail.iccOrderExt),
        )
        _showPayButton.value = false
    }

    private fun clearExchangeOnCancelled(ext: IccOrderExt?): IccOrderExt? {
        // A null extension stays null; otherwise only hasExchange is set to 0 on the copy.
        return ext?.copy(
            hasExchange = 0
        )
    }

    /** 投递错误提示到 UI，先发送 null 再发 msg，确保相同文案也能再次分发 */
    internal fun postErrorToast(msg: String?) {
        // Null or blank messages are dropped. postValue lets this run from any thread.
        if (msg.isNullOrBlank()) return
        errorMessage.postValue(null)
        errorMessage.postValue(msg)
    }

    /**
     * 启动支付（支持多通道：支付宝/微信/余额）
     * @param activity Activity 上下文
     * @param payType 支付类型枚举
     */
    fun startPayment(activity: Activity, payType: PayPopupDialog.PayType) {
        val now = System.currentTimeMillis()
        // 1 秒内重复点击认为是误触/连点，直接忽略，不碰 payFlowAwaitingResult
        if (now - lastStartPaymentAcceptedAtMs < START_PAYMENT_DEBOUNCE_MS) {
            Log.d(TAG, "[startPayment] skip: debounce ${now - lastStartPaymentAcceptedAtMs}ms")
            return
        }
        val existingSubmitJob = paymentSubmitJob
        if (existingSubmitJob != null && existingSubmitJob.isActive) {
            // 上一次支付提交仍在进行中，忽略本次调用
            Log.d(TAG, "[startPayment] skip: submitJob active")
            return
        }

        // Without a loaded detail there is nothing to pay, and the method returns silently.
        val detail = _orderDetail.value ?: return
        Log.d(TAG, "[startPayment] accept payType=$payType orderCode=${detail.orderCode}")
        if (queryPayResultLoading) return
        // 上一轮支付结果轮询仍在进行时，禁止再次发起支付
        if (paymentPollJob?.isActive == true) return
        // SDK 已回调、结果尚未确认前，禁止再次触发新支付提交
        if (sdkConfirmedSuccess) return

        // 到这里才确认这是一次新的合法支付动作，才清上一轮的 payFlowAwaitingResult 等旗标
        if (payFlowAwaitingResult) {
            // Leftover waiting state from an attempt that never resolved is cleared only after
            // every guard has passed, so a rejected tap never disturbs a live flow.
            resetPayFlowVariable()
        }
        // 记录本次接受的调起时间，用于防连点
        lastStartPaymentAcceptedAtMs = now
        // These flags mark a new attempt. Leftover deferred or polling jobs from the previous
        // attempt are cancelled so they cannot report for this one.
        _payLoading.value = true
        payFlowAwaitingResult = true
        resumePayQueryDispatched = false
        sdkConfirmedSuccess = false
        paymentSuccessEmitted = false
        cancelPaymentResumeAndPollJobs()

        // 将 PayPopupDialog.PayType 转为 PaymentHelper.PayType
        val helperPayType = when (payType) {
            PayPopupDialog.PayType.ALIPAY -> PaymentHelper.PayType.ALIPAY
            PayPopupDialog.PayType.WECHAT -> PaymentHelper.PayType.WEIXIN
            PayPopupDialog.PayType.BALANCE -> PaymentHelper.PayType.BALANCE
        }

        // A missing totalMoney is sent as 0.0. upgradeFlag "1" is sent only when upgradeFlag is 1,
        // and null otherwise.
        val options = PaymentHelper.PaymentOptions(
            submitApi = OrderDetailSubmitOrderApi(detail.upgradeFlag ?: 0, detail.type),
            supportLianLian = 1,
            payType = helperPayType,
            orderCode = detail.orderCode,
            actuallyMoney = detail.totalMoney ?: 0.0,
            orderType = orderType,
            upgradeFlag = if (detail.upgradeFlag == 1) "1" else null
        )

        // The callback receives this ViewModel so it can feed SDK results back into the flow.
        val callback = OrderDetailsPaymentCallback(helperPayType, this)
        // The job is stored so the guards in this class can detect a submit in flight.
        paymentSubmitJob = viewModelScope.launch {
            startPayment(activity, options, callback)
        }
    }

    /**
     * 判断错误信息是否表示支付任务被取消。
     */
    internal fun isPaymentJobCancellationMessage(message: String): Boolean {
        // Case-insensitive substring test; for example, "Job was cancelled" matches.
        val lower = message.lowercase()
        return lower.contains("cancel") || lower.contains("cancellation")
    }

    /**
     * 调起支付后页面隐藏时调用：记录隐藏时间，并安排延迟补查支付结果。
     */
    fun recordPaymentPageHiddenForResumeQuery() {
        // The hide time drives the short-return checks and the page-show guard. Scheduling the
        // deferred query may do nothing, depending on the gateway and flags.
        isPageVisible = false
        lastPausedAtForPayMillis = System.currentTimeMillis()
        scheduleDeferredResumePayQueryAfterHide()
    }

    /**
     * 从第三方支付返回页面时调用：短回则重置支付流程，否则尝试补查支付结果。
     */
    fun checkPayResultOnResumeAfterThirdPartyReturn() {
        // Loading is cleared on every return. Then either the short-return reset or a query
        // attempt follows, never both.
        isPageVisible = true
        _payLoading.value = false
        if (shouldResetPayFlowOnShortThirdPartyReturn()) {
            resetPayFlowVariable()
            return
        }
        tryResumeOrderPayPollingFromShow()
    }

    /** 取消「第三方支付返回后」补查用的延迟 Job 与正在进行的轮询（退出页面、新订单等） */
    fun cancelPaymentResumeAndPollJobs() {
        // Also clears queryPayResultLoading immediately, so the guards see an idle state before
        // the cancelled poll's finally block runs.
        cancelDeferredResumePayJob()
        paymentPollJob?.cancel()
        paymentPollJob = null
        queryPayResultLoading = false
    }

    internal fun cancelDeferredResumePayJob() {
        deferredResumePayJob?.cancel()
        deferredResumePayJob = null
    }

    /**
     * 支付宝/微信类网关在页面隐藏后，按网关门限 + 1ms 延时后补查支付结果；余额与连连快捷支付不安排。
     */
    private fun scheduleDeferredResumePayQueryAfterHide() {
        // Any earlier schedule is cancelled first. Only the gateways ALIPAY, LIANLIAN_ALIPAY,
        // WEIXIN and LIANLIAN_WEIXIN, compared trimmed and uppercased, get a deferred query.
        cancelDeferredResumePayJob()
        if (!payFlowAwaitingResult || resumePayQueryDispatched) return
        if (orderCode.isBlank()) return
        val gw = AppStorageManager.orderPayType?.trim().orEmpty()
        if (gw.isBlank()) return
        val u = gw.uppercase()
        if (u == "BALANCE" || u == "LIANLIAN_QUICK_PAY") return
        if (u != "ALIPAY" && u != "LIANLIAN_ALIPAY" && u != "WEIXIN" && u != "LIANLIAN_WEIXIN") return
        // LIANLIAN_WEIXIN waits 5001 ms and the others wait 2001 ms. That is one millisecond past
        // the short-return threshold, so the deferred query never fires inside that window.
        val delayTotalMs = (if (u == "LIANLIAN_WEIXIN") 5_000L else 2_000L) + 1L
        deferredResumePayJob = viewModelScope.launch {
            delay(delayTotalMs)
            // Re-checked after the delay, because a page-show query or a finished flow may have
            // dispatched the query in the meantime.
            val stillwaiting = payFlowAwaitingResult && !resumePayQueryDispatched
            if (stillwaiting) {
                // Clearing the hide time and marking the query as dispatched makes the page-show
                // path return at its guards instead of querying twice.
                lastPausedAtForPayMillis = 0L
                resumePayQueryDispatched = true
                launchOrderPayResultPolling(orderCode)
            }
        }
    }

    internal fun launchOrderPayResultPolling(orderCodeArg: String, fromPageShow: Boolean = false) {
        // Only one poll runs at a time: any earlier poll and any deferred job are cancelled before
        // the new poll launches.
        cancelPaymentResumeAndPollJobs()
        queryPayResultLoading = true
        paymentPollJob = viewModelScope.launch {
            try {
                pollOrderPayResultAfterThirdParty(orderCodeArg, fromPageShow)
            } finally {
                // Runs on completion and on cancellation alike, so the loading flag cannot stay
                // stuck.
                queryPayResultLoading = false
            }
        }
    }

    /**
     * 页面可见且支付流程等待结果时，按网关门限判断是否补查支付结果。
     */
    internal fun tryResumeOrderPayPollingFromShow() {
        // The query needs a waiting flow, nothing already dispatched or running, a known order, a
        // visible page and a stored gateway.
        if (!payFlowAwaitingResult || resumePayQueryDispatched || queryPayResultLoading) return
        if (paymentPollJob?.isActive == true) return
        if (orderCode.isBlank()) return
        if (!isPageVisible) return
        val gw = AppStorageManager.orderPayType?.trim().orEmpty()
        if (gw.isBlank()) return

        // 隐藏时长未超过网关门限时视为短回，不补查
        val thirdPartyResumeThresholdMs = resolveThirdPartyResumeThresholdMs()
        val elapsedSincePauseMs = System.currentTimeMillis() - lastPausedAtForPayMillis
        // Example: with a 2000 ms threshold and a hide 1200 ms ago, this returns without a query.
        // A zero hide time skips the timing check entirely.
        if (lastPausedAtForPayMillis > 0L && elapsedSincePauseMs <= thirdPartyResumeThresholdMs) {
            return
        }

        // The query is marked dispatched and the hide time cleared before launching, so later
        // deferred or page-show calls stop at their guards.
        resumePayQueryDispatched = true
        pageShowPayQueryGuard.onPageShowQueryStarted()
        lastPausedAtForPayMillis = 0L

        // 补查前取消延迟 job，避免重复补查
        cancelDeferredResumePayJob()

        launchOrderPayResultPolling(orderCodeArg = orderCode, fromPageShow = true)
    }

    /**
     * 按网关决定补查门限（毫秒）：
     * - 连连微信：5s；
     * - 其它：2s。
     */
    private fun resolveThirdPartyResumeThresholdMs(): Long {
        // The gateway is trimmed and uppercased before the comparison, so " lianlian_weixin "
        // gives 5000.
        val gw = AppStorageManager.orderPayType?.trim().orEmpty().uppercase()
        return when (gw) {
            "LIANLIAN_WEIXIN" -> 5_000L
            else -> 2_000L
        }
    }

    /**
     * 补查用支付通道：由 [AppStorageManager.orderPayType] 的网关映射，未知网关按 ALIPAY 查询。
     */
    private fun normalizeTradeChannelForQuery(rawGateway: String): String {
        // The LIANLIAN_WEIXIN and LIANLIAN_ALIPAY gateways map to their base channels; BALANCE and
        // LIANLIAN_QUICK_PAY map to themselves.
        when (rawGateway.uppercase()) {
            "LIANLIAN_WEIXIN", "WEIXIN" -> return "WEIXIN"
            "BALANCE" -> return "BALANCE"
            "LIANLIAN_QUICK_PAY" -> return "LIANLIAN_QUICK_PAY"
            "LIANLIAN_ALIPAY", "ALIPAY" -> return "ALIPAY"
            else -> return "ALIPAY"
        }
    }

    /** 按当前存储网关映射 [PaymentHelper.PayChannel]，供 [handlePaySuccessChannel] 使用。 */
    internal fun mapGatewayToPaymentInt(): Int {
        // Uses the same gateway grouping as normalizeTradeChannelForQuery but returns the
        // PayChannel integer values.
        val gw = (AppStorageManager.orderPayType ?: "").trim().uppercase()
        return when (gw) {
            "LIANLIAN_WEIXIN", "WEIXIN" -> PaymentHelper.PayChannel.WEIXIN.value
            "LIANLIAN_QUICK_PAY" -> PaymentHelper.PayChannel.LIANLIAN_QUICK_PAY.value
            "BALANCE" -> PaymentHelper.PayChannel.BALANCE.value
            "LIANLIAN_ALIPAY", "ALIPAY" -> PaymentHelper.PayChannel.ALIPAY.value
            else -> PaymentHelper.PayChannel.ALIPAY.value
        }
    }

    /**
     * 补查被判定为仍在第三方支付流程中时调用：清除补查标记、loading 与轮询任务。
     */
    private fun abortPageShowPayQueryInFlight() {
        // Unlike the finish paths, this leaves payFlowAwaitingResult set, so a later page show can
        // query again.
        pageShowPayQueryGuard.clear()
        resumePayQueryDispatched = false
        queryPayResultLoading = false
        _payLoading.value = false
        paymentPollJob?.cancel()
        paymentPollJob = null
    }

    /**
     * 先以 400ms 间隔调用 [Api.queryTradeResult] 最多 6 次；未命中 TRADE_SUCCESS 且 SDK 已回调时，
     * 再用 [PaymentHelper.pollTradeResultUntilSuccess] 查询 7 次。
     */
    private suspend fun pollOrderPayResultAfterThirdParty(orderCodeArg: String, fromPageShow: Boolean = false) {
        if (fromPageShow) {
            pageShowPayQueryGuard.onPageShowQueryStarted()
            lastPausedAtForPayMillis = 0L
        }

        val orderRaw = AppStorageManager.orderPayType?.trim().orEmpty()
        val tradeCh = normalizeTradeChannelForQuery(orderRaw)
        val isQuickPay = orderRaw.uppercase() == "LIANLIAN_QUICK_PAY"
        val orderCodeForPolling = orderCodeArg

        // Attempts 0 to 5 run six queries with a 400 ms delay after each of the first five, which
        // adds up to about 2000 ms of waiting. The guard is checked before each query.
        repeat(6) { attempt ->
            if (pageShowPayQueryGuard.shouldTreatAsStillInThirdPartyFlow(lastPausedAtForPayMillis)) {
                abortPageShowPayQueryInFlight()
                return
            }
            try {
                val r = Api.queryTradeResult(orderCodeForPolling, tradeCh)
                // Only status 0 together with TRADE_SUCCESS counts as paid; any other response
                // moves on to the next attempt.
                if (r.status == 0 && r.data?.tradeStatus == "TRADE_SUCCESS") {
                    pageShowPayQueryGuard.clear()
                    finishPollOrderPaySuccess(isQuickPay, orderCodeForPolling)
                    return
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                pageShowPayQueryGuard.clear()
                finishPollOrderPayFailed(isQuickPay, orderCodeForPolling)
                return
            }
            if (attempt < 5) {
                delay(400)
            }
        }
        // 快速补查未命中且 SDK 已回调时，再轮询 7 次
        if (sdkConfirmedSuccess) {
            // The SDK flag is consumed before the longer poll, so each SDK confirmation triggers
            // at most one seven-attempt poll.
            sdkConfirmedSuccess = false
            if (PaymentHelper.pollTradeResultUntilSuccess(orderCodeForPolling, tradeCh, maxAttempts = 7)) {
                pageShowPayQueryGuard.clear()
                finishPollOrderPaySuccess(isQuickPay, orderCodeForPolling)
                return
            }
        }
        // The guard is checked once more before reporting failure, so a still-running third-party
        // flow is aborted quietly instead.
        if (pageShowPayQueryGuard.shouldTreatAsStillInThirdPartyFlow(lastPausedAtForPayMillis)) {
            abortPageShowPayQueryInFlight()
            return
        }
        pageShowPayQueryGuard.clear()
        finishPollOrderPayFailed(isQuickPay, orderCodeForPolling)
    }

    private fun finishPollOrderPaySuccess(isQuickPay: Boolean, orderCodeArg: String) {
        // Ends the waiting flow. Quick pay only refreshes the detail, while every other gateway
        // goes on to handlePaySuccessChannel with the mapped channel.
        _payLoading.value = false
        payFlowAwaitingResult = false
        if (isQuickPay) {
            // 连连快捷支付：仅刷新订单详情
            viewModelScope.launch {
                val resp = runCatching {
                    fetchOrderDetail(orderCodeArg)
                }.getOrNull()
                if (resp != null && resp.status == 0) {
                    val d = resp.data
                    if (d != null) {
                        // Other devices force supportBalance to 0, which matches
                        // resolveEffectiveSupportBalance.
                        val d2 = if (DeviceInfoManager.isOtherDevice()) d.copy(supportBalance = 0) else d
                        _orderDetail.postValue(d2)
                    }
                }
            }
            // Cleared synchronously, before the background refresh completes.
            resumePayQueryDispatched = false
            return
        }

        handlePaySuccessChannel(mapGatewayToPaymentInt())
    }

    private fun finishPollOrderPayFailed(isQuickPay: Boolean, orderCodeArg: String) {
        _payLoading.value = false
        payFlowAwaitingResult = false
        pageShowPayQueryGuard.clear()
        if (isQuickPay) {
            viewModelScope.launch {
                val resp = runCatching {
                    fetchOrderDetail(orderCodeArg)
                }.getOrNull()
                if (resp != null && resp.status == 0) {
                    val d = resp.data
                    if (d != null) {
                        val d2 = if (DeviceInfoManager.isOtherDevice()) d.copy(supportBalance = 0) else d
                        _orderDetail.postValue(d2)
                    }
                }
            }
            resumePayQueryDispatched = false
            return
        }

        // 补查未命中时再拉一次订单详情：已支付则按成功处理，否则提示支付失败
        viewModelScope.launch {
            var didApplyOrderDetail = false
            val resp = runCatching {
                fetchOrderDetail(orderCodeArg)
            }.getOrNull()
            if (resp != null && resp.status == 0) {
                val d = resp.data
                if (d != null) {
                    didApplyOrderDetail = true
                    applyOrderDetailAfterPayQuery(d)
                    if (isOrderPaidForPayResult(d.orderStatus)) {
                        handlePaySuccessChannel(mapGatewayToPaymentInt())
                    } else {
                        suppressAutoPayPopupAfterPayEnd = true
                        postErrorToast("支付失败")
                    }
                }
            }
            // If the fetch failed or returned no data, a silent full reload is started instead.
            if (!didApplyOrderDetail) {
                getOrderDetail(silent = true)
            }
            resumePayQueryDispatched = false
        }
    }

    /**
     * 订单状态为 2、9、10、11 时视为已支付。
     */
    internal fun isOrderPaidForPayResult(orderStatus: Int?): Boolean {
        // Example: 9 returns true, while 1 or null returns false.
        return orderStatus == 2 ||
            orderStatus == 9 ||
            orderStatus == 10 ||
            orderStatus == 11
    }

    /** 应用补查取得的订单详情（不发 toast） */
    private fun applyOrderDetailAfterPayQuery(detail: OrderDetail) {
        // 其它设备上不支持余额
        val applied = if (DeviceInfoManager.isOtherDevice()) detail.copy(supportBalance = 0) else detail
        // postValue is used here. Any non-pending status hides the button, but status 1 does not
        // show it.
        _orderDetail.postValue(applied)
        if (applied.orderStatus != 1) {
            _showPayButton.postValue(false)
        }
    }

    /**
     * 支付成功处理：
     * - orderType == 2 且非 V2 详情时，先提交余额交易记录再发出支付成功事件
     * - 其它情况直接发出支付成功事件
     */
    internal fun handlePaySuccessChannel(paymentChannel: Int) {
        _payLoading.value = false
        // Example: orderType 2 with detailType 0 records a BALANCE trade of type 3 before
        // navigating. With detailType 2, or any other orderType, navigation happens at once.
        val shouldRecordTransach = orderType == 2 && detailType != 2
        if (shouldRecordTransach) {
            viewModelScope.launch {
                try {
                    val submitRequest = SubmitBalanceTradeRequest(
                        orderCode = orderCode,
                        type = 3,
                        payType = "BALANCE"
                    )
                    // The response is not inspected and exceptions are swallowed, so navigation
                    // follows whatever the outcome of the record call.
                    Api.submitBalanceTrade(submitRequest)
                } catch (_: Exception) {
                    // 提交失败时仍按支付成功处理
                }
                emitPaymentSuccessNavigate(paymentChannel)
            }
        } else {
            emitPaymentSuccessNavigate(paymentChannel)
        }
    }

    /**
     * The first call wins, and later calls from the SDK callback or from polling return early. The
     * flags set here block the auto popup and any further queries, and the payload carries the
     * order code, the order type, the channel, "unpaid" and 0.
     */
    private fun emitPaymentSuccessNavigate(paymentChannel: Int) {
        // 防止回调重复触发导致成功页被重复打开，以 paymentSuccessEmitted 守卫
        if (paymentSuccessEmitted) {
            Log.d(TAG, "[emitPaymentSuccessNavigate] skip: already emitted")
            return
        }
        paymentSuccessEmitted = true
        suppressAutoPayPopupAfterPayEnd = true
        autoPayPopupEmittedForOrder = true
        payFlowAwaitingResult = false
        resumePayQueryDispatched = false
        cancelPaymentResumeAndPollJobs()
        pageShowPayQueryGuard.clear()
        Log.d(TAG, "[emitPaymentSuccessNavigate] orderCode=$orderCode payment=$paymentChannel")
        _navigatePaymentSuccess.value = PaymentSuccessPayload(
            orderCode,
            orderType,
            paymentChannel,
            "unpaid",
            0
        )
    }
}
