/*
 * Maps WeChat SDK results onto the pay flow state kept in PaymentViewModel, using the order code
 * and route given at construction. From WaitingSdk, success cancels the deferred resume query and
 * runs a standard SDK query; while Polling, it only flags sdkAlsoConfirmed. Cancel follows the
 * same snapshot, rollback, Idle check and query-or-end sequence as the Alipay callback, with added
 * debug logs. Processing defers to the interface default, and errors go to failSubmit.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.core.PaymentManager

/**
 * 微信支付回调的状态机转换。
 *
 * [onPayCancel] 内加 Idle 防护：支付流程已结束时跳过，避免重复调用 endPayAttemptUi。
 */
internal class WeChatPayCallback(
    private val model: PaymentViewModel,
    private val finalOrderCode: String,
    private val route: PaymentOrderRoute
) : PaymentManager.PayCallback {

    /**
     * 沿用接口默认实现。
     */
    override fun onPayProcessing() {
        // Unlike the Alipay callback, this class adds no flow-state handling for processing, so
        // the behaviour is whatever the interface default does.
        super.onPayProcessing()
    }

    override fun onPaySuccess() {
        model.payDebug("WXPayEntryActivity.onResp → onPaySuccess (errCode=0) payFlowState=${model.payFlowState}")
        val flow = model.payFlowState
        // While Polling, only sdkAlsoConfirmed is set, so the running poll is not duplicated.
        when (flow) {
            is PayFlowState.Polling -> model.setPayFlowState(flow.copy(sdkAlsoConfirmed = true))
            is PayFlowState.WaitingSdk -> {
                // 取消 deferredResumePayQueryJob，避免与 queryPayResult 并发双调用
                model.cancelDeferredResumePayQueryJob()
                // This query uses the constructor's order code and route rather than the model's
                // snapshot.
                model.queryPayResult(
                    finalOrderCode,
                    route,
                    PaymentTradeQueryMaskPhase.STANDARD_THIRD_PARTY_SDK
                )
            }
            else -> Unit
        }
    }

    /**
     * 微信用户取消（errCode=-2）。与 [AlipayPayCallback.onPayCancel] 一致：
     * 取消不等于未实际付款，须查单兜底。
     */
    override fun onPayCancel() {
        // ── Cancel 诊断日志 ────────────────────────────────────────────────
        val flowBefore = model.payFlowState
        // Only the first eight characters of the order code are logged.
        val orderCodeBefore = model.currentOrderCode?.take(8)
        model.payDebug("WXPayEntryActivity.onResp → onPayCancel (errCode=-2) payFlowState=$flowBefore orderCode=$orderCodeBefore")
        // ──────────────────────────────────────────────────────────────────

        // 快照 + route：在 rollback / 状态变更前捕获，保证与 [AlipayPayCallback.onPayCancel] 一致
        val orderSnapshot = model.currentOrderCode
        val routeSnap = model.pendingOrderRoute
        // 入口捕获 Polling，供下方查单条件使用（与 [AlipayPayCallback.onPayCancel] 一致）
        val wasPolling = model.payFlowState is PayFlowState.Polling
        // 取消：回滚预下单占用
        model.rollbackPreOrderUsageOnRequestFail()
        // This is checked after the rollback, and an Idle flow returns here before any query or UI
        // change.
        if (model.payFlowState is PayFlowState.Idle) {
            model.payDebug("WeChat onPayCancel: Idle → pay flow already ended by concurrent handler, skip")
            return
        }
        // 用户点「取消」不等于未付款，凭快照查单确认。
        if (!wasPolling && !orderSnapshot.isNullOrBlank()) {
            // Example: WaitingSdk with order A1 reaches this query on the snapshot route, while
            // Polling with A1, or a blank code, goes on to endPayAttemptUi.
            model.payDebug("onPayCancel: ★ 触发查单确认（cancel 不一定未支付）orderCode=${orderSnapshot.take(8)}")
            model.queryPayResult(
                orderCode = orderSnapshot,
                route = routeSnap,
                tradeQueryMaskPhase = PaymentTradeQueryMaskPhase.POLLING_ONLY
            )
            return
        }
        // 传入兜底文案
        model.payDebug("onPayCancel: wasPolling=$wasPolling orderSnapshot=${orderSnapshot?.take(8)} → endPayAttemptUi")
        model.endPayAttemptUi("支付失败", routeSnap, orderSnapshot, navigateToOrderDetails = true)
    }

    override fun onPayError(message: String) {
        // Errors skip the flow-state checks and go straight to failSubmit.
        model.payDebug("WXPayEntryActivity.onResp → onPayError (errCode=-1) message=$message → failSubmit")
        model.failSubmit(message)
    }
}
