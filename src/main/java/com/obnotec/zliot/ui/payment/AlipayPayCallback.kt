/*
 * Maps Alipay SDK results onto the pay flow state kept in PaymentViewModel, and the callback keeps
 * only the order code and route it was built with. Success and processing share one path, chosen
 * by whether the flow is Polling or WaitingSdk, and any other state is ignored. Cancel snapshots
 * state, rolls back pre-order usage, and then skips, queries or ends the attempt UI. Errors go
 * straight to failSubmit.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.core.PaymentManager

/**
 * 支付宝支付回调的状态机转换。
 *
 * Polling 状态下回调只设 sdkAlsoConfirmed，保持 Polling；
 * WaitingSdk 状态下取消延迟补查并走标准查单。
 */
internal class AlipayPayCallback(
    private val model: PaymentViewModel,
    private val finalOrderCode: String,
    private val route: PaymentOrderRoute
) : PaymentManager.PayCallback {

    /**
     * 收到 SDK 返回支付宝支付成功：WaitingSdk 下立即走标准查单；
     * 若此时仍为 Polling，仅记录 sdkAlsoConfirmed。
     */
    override fun onPaySuccess() {
        val flow = model.payFlowState
        // While Polling, the running poll stays in charge. Only sdkAlsoConfirmed is flagged, so no
        // second query starts.
        when (flow) {
            is PayFlowState.Polling -> model.setPayFlowState(flow.copy(sdkAlsoConfirmed = true))
            is PayFlowState.WaitingSdk -> {
                // The deferred job is cancelled first so the delayed page-show query cannot run
                // alongside the query below.
                model.cancelDeferredResumePayQueryJob()
                // This query uses the order code and route fixed at construction, not the model's
                // current values.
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
     * 支付处理中：与 [onPaySuccess] 处理相同。
     */
    override fun onPayProcessing() {
        val flow = model.payFlowState
        when (flow) {
            is PayFlowState.Polling -> model.setPayFlowState(flow.copy(sdkAlsoConfirmed = true))
            is PayFlowState.WaitingSdk -> {
                // 处理中也触发标准查单
                model.cancelDeferredResumePayQueryJob()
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
     * 支付宝用户取消。
     *
     * 已为 Idle 时跳过；非 Polling 且有订单号时查单确认，否则结束本次支付 UI。
     * wasPolling 须在入口捕获，因后续调用可能改变 payFlowState。
     */
    override fun onPayCancel() {
        // 快照 + route：在任何 rollback / 状态变更前捕获
        val orderSnapshot = model.currentOrderCode
        // The route is taken together with the order code, before the rollback can change model
        // state.
        val routeSnap = model.pendingOrderRoute
        // 入口捕获 Polling，供下方查单条件使用
        val wasPolling = model.payFlowState is PayFlowState.Polling
        // 取消：回滚预下单占用
        model.rollbackPreOrderUsageOnRequestFail()
        // This is checked after the rollback, and if the flow is already Idle here, nothing more
        // is done.
        if (model.payFlowState is PayFlowState.Idle) {
            model.payDebug("Alipay onPayCancel: Idle → pay flow already ended by concurrent handler, skip")
            return
        }
        // 用户点「取消」不等于未付款，凭快照查单确认。
        if (!wasPolling && !orderSnapshot.isNullOrBlank()) {
            // Example: WaitingSdk with order A1 queries A1 here on the snapshot route, while
            // Polling with A1, or any state with a blank code, falls through to endPayAttemptUi.
            model.queryPayResult(
                orderCode = orderSnapshot,
                route = routeSnap,
                tradeQueryMaskPhase = PaymentTradeQueryMaskPhase.POLLING_ONLY
            )
            return
        }
        // 传入兜底文案
        model.endPayAttemptUi("支付失败", routeSnap, orderSnapshot, navigateToOrderDetails = true)
    }

    override fun onPayError(message: String) {
        model.failSubmit(message)
    }
}
