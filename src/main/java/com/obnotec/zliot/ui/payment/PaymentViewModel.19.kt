package com.obnotec.zliot.ui.payment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.SubmitBalanceTradeRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentCreatedOrderSnapshotStore
import com.obnotec.zliot.ui.payment.models.PaymentDialogEvent
import com.obnotec.zliot.ui.payment.models.PaymentSuccessPayload
import com.obnotec.zliot.utils.TrackingUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PaymentViewModel : BaseViewModel() {

    private val _toastText = MutableLiveData("")

    private val _navigateToSuccessEvent = MutableLiveData<PaymentSuccessPayload>()

    private val _payDialogEvent = MutableLiveData<PaymentDialogEvent>()

    private var currentOrderCode: String? = null

    private var selectedBalancePackage: BalancePackage? = null

    private var orderType = 1

    private var lastCreatedActuallyMoney = 0.0

    private var lastSubmitPayType = PaymentPayType.ALIPAY


    private var lastHandledSuccessOrderCode: String? = null

    /** 支付流转状态 */
    internal var payFlowState: PayFlowState = PayFlowState.Idle

    /** 上次页面暂停时间 */
    private var lastPauseAt: Long = 0L
    private var lastQueryAt: Long = 0L
    /** 页面可见触发查询的守卫：判断是否仍处于三方支付流程中 */
    private val pageShowPayQueryGuard = PaymentHelper.PageShowPayQueryGuard()

    /** 轮询 job，缓存以便 cancel（避免叠加） */
    private var queryTradeResultJob: Job? = null

    private var pendingOrderRoute: PaymentOrderRoute = PaymentOrderRoute.NORMAL

    private fun queryPayResult(
        orderCode: String,
        route: PaymentOrderRoute,
        tradeQueryMaskPhase: PaymentTradeQueryMaskPhase,
        fromPageShow: Boolean = false
    ) {
        // The page-show mark and the pause-time reset happen even when an existing poll makes this
        // call return early.
        if (fromPageShow) {
            pageShowPayQueryGuard.onPageShowQueryStarted()
            lastPauseAt = 0L
        }
        // ✅ 防重复：如果当前已在 Polling，说明已有轮询在进行，不要重复启动
        if (payFlowState is PayFlowState.Polling) {
            return
        }

        // Cancels any earlier poll before starting a new one, so two loops never run at once.
        queryTradeResultJob?.cancel()
        // Declared before the launch so the coroutine's own finally block can compare the cached
        // job against itself.
        var launched: Job? = null
        launched = viewModelScope.launch {
            try {
                try {
                    setPayFlowState(PayFlowState.Polling())

                    var phase = tradeQueryMaskPhase
                    when (phase) {
                        PaymentTradeQueryMaskPhase.STANDARD_THIRD_PARTY_SDK ->
                            showPaymentLoadingMask("查询支付结果")
                        PaymentTradeQueryMaskPhase.STILL_UNDER_SUBMIT_LOADING ->
                            showPaymentLoadingMask("正在支付...")
                        PaymentTradeQueryMaskPhase.POLLING_ONLY ->
                            showPaymentLoadingMask("支付结果查询中")
                    }

                    val channel = resolveQueryTradeChannel(route)
                    val strategy = buildPollingStrategy(tradeQueryMaskPhase)

                    // ✅ payFlowState 在整个轮询期间保持 Polling
                    for (attempt in 0 until strategy.maxAttempts) {
                        if (!isActive) return@launch

                        if (pageShowPayQueryGuard.shouldTreatAsStillInThirdPartyFlow(lastPauseAt)) {
                            abortPageShowQueryInFlight()
                            return@launch
                        }

                        lastQueryAt = System.currentTimeMillis()
                        val resp = try {
                            Api.queryTradeResult(orderCode, channel)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            handleUniPayResultPostQueryException(orderCode, route)
                            return@launch
                        }

                        if (resp.status == 0 && resp.data?.tradeStatus == "TRADE_SUCCESS") {
                            if (route == PaymentOrderRoute.BALANCE_RECHARGE) {
                                val creditMoney = when {
                                    // The credited amount prefers the last created order's amount,
                                    // then the selected package price. It falls back to 0.0 when
                                    // neither is set.
                                    lastCreatedActuallyMoney > 0 -> lastCreatedActuallyMoney
                                    selectedBalancePackage != null -> selectedBalancePackage!!.packageMoney
                                    else -> 0.0
                                }
                                val subResp = Api.submitBalanceTrade(
                                    SubmitBalanceTradeRequest(
                                        orderCode,
                                        creditMoney,
                                        1,
                                        3,
                                        "BALANCE"
                                    )
                                )
                                // A failed balance credit stops here, before the success cleanup
                                // below, so the order code and snapshot stay in place.
                                if (subResp.status != 0) {
                                    failSubmit(subResp.msg.ifBlank { "余额充值入账失败，请稍后重试" })
                                    return@launch
                                }
                            }
                            pendingOrderRoute = route
                            setPayFlowState(PayFlowState.Idle)
                            updateSubmittingState(false)
                            currentOrderCode = null
                            clearGlobalOrderPayType()
                            lastHandledSuccessOrderCode = orderCode
                            PaymentCreatedOrderSnapshotStore.remove(orderCode)
                            // ✅ 轮询确认成功后隐藏遮罩
                            hidePaymentLoadingMask()
                            pageShowPayQueryGuard.clear()

                            // This local shadows the property: 2 for balance recharge, 3 for VIP
                            // combination, otherwise the current property value.
                            val orderType = when (route) {
                                PaymentOrderRoute.BALANCE_RECHARGE -> 2
                                PaymentOrderRoute.VIP_COMBINATION -> 3
                                else -> this@PaymentViewModel.orderType
                            }
                            // Quick pay shows a success dialog instead of navigating, but is
                            // tracked with the same event id.
                            if (lastSubmitPayType == PaymentPayType.LIANLIAN_QUICK_PAY) {
                                _payDialogEvent.value = PaymentDialogEvent.ShowLianlianQuickPaySuccess
                                TrackingUtil.trackClick(
                                    1031030112901L,
                                    buildPaymentTrackingContent(
                                        lastSubmitPayType,
                                        orderCode,
                                        orderType
                                    )
                                )
                                return@launch
                            }

                            val payload = buildPaymentSuccessPayload(
                                orderCode,
                                route,
                                orderType,
                                "queryTradeSuccess"
                            )
                            payDebug(
                                "emit navigateToSuccessEvent(queryTradeSuccess): " +
                                    "route=$route " +
                                    "pendingOrderRoute=$pendingOrderRoute " +
                                    "isVipCombinationOrder=${isVipCombinationOrder()} " +
                                    "isBalanceCombinationOrderActive=${isBalanceCombinationOrderActive()} " +
                                    "group=${payload.group}"
                            )
                            _navigateToSuccessEvent.value = payload
                            TrackingUtil.trackClick(
                                1031030112901L,
                                buildPaymentTrackingContent(lastSubmitPayType, orderCode, orderType)
                            )
                            return@launch
                        }

                        // 首次查询未成功：切换为轮询提示文案
                        if (phase != PaymentTradeQueryMaskPhase.POLLING_ONLY &&
                            (phase == PaymentTradeQueryMaskPhase.STANDARD_THIRD_PARTY_SDK ||
                                phase == PaymentTradeQueryMaskPhase.STILL_UNDER_SUBMIT_LOADING) && attempt == 0) {
                            phase = PaymentTradeQueryMaskPhase.POLLING_ONLY
                            showPaymentLoadingMask("支付结果查询中")
                        }

                        // ---------- 轮询间隔：前 2 次使用快速间隔，之后使用常规间隔 ----------
                        val delayMs = if (attempt < 2) strategy.fastDelayMs else strategy.normalDelayMs
                        delay(delayMs)
                    }

                    // 轮询耗尽
                    val sdkConfirmed = (payFlowState as? PayFlowState.Polling)?.sdkAlsoConfirmed ?: false
                    if (sdkConfirmed && orderCode.isNotBlank()) {
                        // Leaving Polling first lets the recursive call pass the duplicate guard.
                        // That call replaces queryTradeResultJob, so this job's finally leaves the
                        // new one alone.
                        setPayFlowState(PayFlowState.WaitingSdk)
                        payDebug("queryPayResult: POLLING_ONLY 耗尽但 SDK 已确认成功 → 升级为 STANDARD 补查 orderCode=${orderCode.take(8)}")
                        queryPayResult(orderCode, route, PaymentTradeQueryMaskPhase.STANDARD_THIRD_PARTY_SDK)
                        return@launch
                    }

                    // The guard is checked again after exhaustion, so a return to the page
                    // mid-flow does not end in a failure.
                    if (pageShowPayQueryGuard.shouldTreatAsStillInThirdPartyFlow(lastPauseAt)) {
                        abortPageShowQueryInFlight()
                        return@launch
                    }
                    pageShowPayQueryGuard.clear()
                    // Exit retention is suppressed only for non-combination routes that have an
                    // order code.
                    if (!isCombinationPayRoute(route) && orderCode.isNotBlank()) {
                        suppressExitRetentionForPayResultLeave()
                    }
                    setPayFlowState(PayFlowState.Idle)
                    updateSubmittingState(false)
                    clearGlobalOrderPayType()
                    // Combination routes roll back pre-order usage and show a toast. Other routes
                    // with an order code go through failure navigation instead.
                    if (isCombinationPayRoute(route)) {
                        rollbackPreOrderUsageOnRequestFail()
                        _toastText.value = "支付失败"
                        restorePayButtonStateAfterPayEnd(route)
                    } else if (orderCode.isNotBlank()) {
                        // 非组合支付路由：进入支付失败后的跳转处理
                        navigateAfterPayFail(route, orderCode)
                    }
                    currentOrderCode = null

                } finally {
                    // Runs on every exit, including cancellation and thrown exceptions, so the
                    // mask is never left showing.
                    hidePaymentLoadingMask()
                }
            } finally {
                // 清理自己：仅当缓存的 job 仍是自己时才清理（防误清新启动的 job）
                if (queryTradeResultJob === launched) {
                    // 只有 Polling 状态才重置为 Idle（避免覆盖其他状态）
                    if (payFlowState is PayFlowState.Polling) {
                        setPayFlowState(PayFlowState.Idle)
                    }
                    queryTradeResultJob = null
                }
            }
        }
        // Assigned after launch returns. The finally block only clears the cache when it still
        // holds this same job.
        queryTradeResultJob = launched
    }

}
