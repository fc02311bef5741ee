/*
 * Runs one payment attempt from the payment screen in three stages: create an order on the server
 * for the given route, pre-submit the chosen pay type and, unless the server switches it to
 * LianLian WeChat, submit the order to get an SDK payload. Then it branches on the pay type the
 * server returned and launches WeChat, Alipay, a LianLian gateway or a result query, or finishes a
 * balance payment at once. Every failure goes through the view model's failSubmit and ends the
 * attempt early. The view model is read and written throughout, so the order of those writes
 * matters.
 */
package com.obnotec.zliot.ui.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.obnotec.zliot.core.PaymentManager
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.OrderSubmitRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentCreatedOrderSnapshotStore
import com.obnotec.zliot.ui.payment.models.PaymentSuccessPayload
import com.obnotec.zliot.utils.TrackingUtil
import org.json.JSONObject
import java.util.concurrent.CancellationException

/**
 * Holds the inputs for one submission; a null payType means the pay type active in the UI state is
 * used.
 */
internal class SubmitPaymentInternalAction(
    private val payType: PaymentPayType?,
    private val state: PaymentUiState,
    private val viewModel: PaymentViewModel,
    private val route: PaymentOrderRoute,
    private val context: Context
) {
    /**
     * Cancellation is rethrown so the coroutine still cancels; any other exception becomes a
     * network toast, using the exception message if it has non-blank text and a fixed message
     * otherwise.
     */
    suspend operator fun invoke() {
        try {
            submit()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            viewModel.failSubmit(
                viewModel.resolveSubmitNetworkToast(context, e.message?.takeIf { it.isNotBlank() }
                    ?: "支付失败，请稍后重试"),
                false
            )
        }
    }

    /**
     * Shows the server's msg when it has text, or the given fallback when msg is blank.
     */
    private fun failWith(response: BaseResponse<*>, fallback: String) {
        viewModel.failSubmit(message = response.msg.ifBlank { fallback })
    }

    /**
     * Each return inside the when blocks below leaves submit itself, not just the branch, so
     * nothing after a failed call runs.
     */
    private suspend fun submit() {
        // The view model fields are set before any network call, so they hold this attempt's
        // values even if order creation fails.
        val submitPayType = payType ?: state.activePayType
        viewModel.lastSubmitPayType = submitPayType
        viewModel.pendingOrderRoute = route
        // It gets the non-coupon part of the amount for the pay type actually submitted; an
        // exception thrown here reaches the catch in invoke.
        viewModel.validateCouponRequirement(
            nonCouponPay = viewModel.computeAmountPair(submitPayType).nonCouponAmount
        )
        // This map is the order body for NORMAL and is wrapped or reused by the VIP,
        // balance-combination and speed-zone routes; BALANCE_RECHARGE builds its own request
        // instead.
        val createOrderPayload = viewModel.buildCreateOrderPayload(
            submitPayType = submitPayType,
            route = route,
            uiActivePayType = state.activePayType
        )
        // A missing or non-numeric "price" in the payload becomes 0.0 before initNum. This
        // snapshot is reused as actuallyMoney in every submit call and as the LianLian WeChat
        // order amount.
        val reducePriceSnapshot = viewModel.initNum(
            (createOrderPayload["price"] as? Number)?.toDouble() ?: 0.0
        )
        val ruleFinalPrice = viewModel.currentRulePrice
        // Each branch yields the order code and the amount to remember. NORMAL and
        // SPEED_ZONE_COMBINATION keep the local price snapshot, while the other routes take
        // actuallyMoney from the server's reply.
        val createdOrder = when (route) {
            PaymentOrderRoute.NORMAL -> {
                val response = Api.orderCreate(createOrderPayload)
                // A non-zero status and a missing data body are both treated as a failed create.
                if (response.status != 0 || response.data == null) {
                    failWith(response, "创建订单失败")
                    return
                }
                val create = response.data
                // The order code nested under succ wins; the top-level orderCode is used only when
                // succ or its code is null.
                Pair(create.succ?.orderCode ?: create.orderCode, reducePriceSnapshot)
            }
            PaymentOrderRoute.VIP_COMBINATION -> {
                // Sends the ordinary order and the VIP order together, flagged as a combination
                // payment.
                val response = Api.createVipAndFlow(
                    mapOf(
                        "reqAddPayOrder" to createOrderPayload,
                        "reqVipAddPayOrder" to viewModel.buildVipOrderPayload(submitPayType),
                        "combinationPayment" to 1
                    )
                )
                if (response.status != 0 || response.data == null) {
                    failWith(response, "创建订单失败")
                    return
                }
                val create = response.data
                Pair(create.succ?.orderCode ?: create.orderCode, create.actuallyMoney)
            }
            PaymentOrderRoute.BALANCE_RECHARGE -> {
                // This route ignores createOrderPayload and sends only the balance recharge
                // request.
                val response = Api.createBalanceOrder(viewModel.buildBalanceRechargeRequest(submitPayType))
                if (response.status != 0 || response.data == null) {
                    failWith(response, "创建订单失败")
                    return
                }
                val create = response.data
                Pair(create.succ?.orderCode ?: create.orderCode, create.actuallyMoney)
            }
            PaymentOrderRoute.BALANCE_COMBINATION -> {
                // Same shape as the VIP route, pairing the ordinary order with a balance order.
                val response = Api.createBalanceAndFlow(
                    mapOf(
                        "reqAddPayOrder" to createOrderPayload,
                        "reqBalanceAddPayOrder" to viewModel.buildBalanceOrderPayload(submitPayType),
                        "combinationPayment" to 1
                    )
                )
                if (response.status != 0 || response.data == null) {
                    failWith(response, "创建订单失败")
                    return
                }
                val create = response.data
                Pair(create.succ?.orderCode ?: create.orderCode, create.actuallyMoney)
            }
            PaymentOrderRoute.SPEED_ZONE_COMBINATION -> {
                // The speed-zone body is built from the ordinary payload and passed as a mutable
                // copy.
                val response = Api.createCombPayVaOrder(
                    viewModel.buildSpeedZoneCombCreatePayload(createOrderPayload, submitPayType).toMutableMap()
                )
                if (response.status != 0 || response.data == null) {
                    failWith(response, "创建订单失败")
                    return
                }
                val create = response.data
                Pair(create.succ?.orderCode ?: create.orderCode, reducePriceSnapshot)
            }
        }
        val orderCode = createdOrder.first
        val resolvedAmount = createdOrder.second
        // Null and blank codes are both rejected, since every later call is keyed by this code.
        if (orderCode.isNullOrBlank()) {
            viewModel.failSubmit(message = "订单号为空，无法继续支付")
            return
        }
        viewModel.currentOrderCode = orderCode
        // Cleared for the new order; the BALANCE branch below sets it to this order's code once it
        // succeeds.
        viewModel.lastHandledSuccessOrderCode = null
        viewModel.lastCreatedActuallyMoney = resolvedAmount
        // Only NORMAL orders are cached for failure recovery, keyed by order code with the
        // original payload and price snapshot.
        if (route == PaymentOrderRoute.NORMAL) {
            viewModel.cacheCreatedOrderSnapshotForFailureRecovery(
                orderCode = orderCode,
                createPayload = createOrderPayload,
                baseActuallyMoney = reducePriceSnapshot
            )
        }
        viewModel.trackOrderCreated(orderCode, route)
        // NO_PAYMENT returns here with the order already created and no pre-submit, submit or
        // failure message.
        val payTypeKey = when (submitPayType) {
            PaymentPayType.ALIPAY -> "ALIPAY"
            PaymentPayType.WEIXIN -> "WEIXIN"
            PaymentPayType.LIANLIAN_QUICK_PAY -> "LIANLIAN_QUICK_PAY"
            PaymentPayType.BALANCE -> "BALANCE"
            PaymentPayType.NO_PAYMENT -> return
        }
        // The server may answer with a different pay type than requested. For example, a request
        // for "WEIXIN" answered with "LIANLIAN_WEIXIN" skips the submit call and takes the
        // LianLian WeChat branch.
        val preSubmitResponse = Api.preSubmit(supportLianLian = 1, payType = payTypeKey)
        if (preSubmitResponse.status != 0 || preSubmitResponse.data == null) {
            failWith(preSubmitResponse, "支付预提交失败")
            return
        }
        val preSubmit = preSubmitResponse.data
        // A null payType from the server keeps the requested key.
        val actualPayType = preSubmit.payType ?: payTypeKey
        viewModel.submitTradeChannel = actualPayType
        viewModel.saveGlobalOrderPayType(actualPayType)
        // LIANLIAN_WEIXIN 不调用提交接口，载荷留空
        val payload: String = if (actualPayType == "LIANLIAN_WEIXIN") "" else when (route) {
            PaymentOrderRoute.NORMAL -> {
                val response = Api.orderSubmit(
                    OrderSubmitRequest(
                        orderCode = orderCode,
                        payType = payTypeKey,
                        upgradeFlag = viewModel.upgradeFlag,
                        supportLianLian = 1,
                        actuallyMoney = reducePriceSnapshot
                    )
                )
                if (response.status != 0) {
                    failWith(response, "提交支付失败")
                    return
                }
                response.data?.resolvePayPayloadForSdk(actualPayType).orEmpty()
            }
            PaymentOrderRoute.VIP_COMBINATION -> {
                val response = Api.vipOrderSubmit(
                    OrderSubmitRequest(
                        orderCode = orderCode,
                        payType = payTypeKey,
                        upgradeFlag = viewModel.upgradeFlag,
                        supportLianLian = 1,
                        actuallyMoney = reducePriceSnapshot
                    )
                )
                if (response.status != 0) {
                    failWith(response, "提交支付失败")
                    return
                }
                response.data?.resolvePayPayloadForSdk(actualPayType).orEmpty()
            }
            PaymentOrderRoute.BALANCE_RECHARGE -> {
                // Balance recharge and balance combination submit through the same endpoint with
                // identical arguments.
                val response = Api.submitBalanceOrder(
                    orderCode = orderCode,
                    payType = payTypeKey,
                    actuallyMoney = reducePriceSnapshot,
                    channel = 1,
                    supportLianLian = 1
                )
                if (response.status != 0) {
                    failWith(response, "提交支付失败")
                    return
                }
                response.data?.resolvePayPayloadForSdk(actualPayType).orEmpty()
            }
            PaymentOrderRoute.BALANCE_COMBINATION -> {
                val response = Api.submitBalanceOrder(
                    orderCode = orderCode,
                    payType = payTypeKey,
                    actuallyMoney = reducePriceSnapshot,
                    channel = 1,
                    supportLianLian = 1
                )
                if (response.status != 0) {
                    failWith(response, "提交支付失败")
                    return
                }
                response.data?.resolvePayPayloadForSdk(actualPayType).orEmpty()
            }
            PaymentOrderRoute.SPEED_ZONE_COMBINATION -> {
                // The speed-zone submit body is built from the order code, requested key and price
                // snapshot, then passed as a mutable copy.
                val response = Api.submitCombPayVaOrder(
                    viewModel.buildSpeedZoneCombSubmitPayload(orderCode, payTypeKey, reducePriceSnapshot).toMutableMap()
                )
                if (response.status != 0) {
                    failWith(response, "提交支付失败")
                    return
                }
                response.data?.resolvePayPayloadForSdk(actualPayType).orEmpty()
            }
        }
        // These strings are compared against the server's pay type. Any value not listed falls to
        // the final branch.
        when (actualPayType) {
            "WEIXIN" -> {
                if (payload.isBlank()) {
                    viewModel.failSubmit(message = "支付信息为空")
                    return
                }
                // The loading mask is hidden only when the SDK is actually launched. The outcome
                // arrives later through WeChatPayCallback, which carries this order code and
                // route.
                if (!PaymentManager.isWechatInstalled(context)) {
                    viewModel.failSubmit(message = "请先安装微信")
                } else {
                    viewModel.hidePaymentLoadingMask()
                    viewModel.payDebug(
                        "WEIXIN: wechatPayFromJson 调起完成，等待 WXPayEntryActivity.onResp 回调"
                    )
                    PaymentManager.wechatPayFromJson(
                        context = context,
                        payParams = payload,
                        orderId = orderCode,
                        orderType = viewModel.orderType,
                        callback = WeChatPayCallback(
                            model = viewModel,
                            finalOrderCode = orderCode,
                            route = route
                        )
                    )
                }
            }
            "ALIPAY" -> {
                if (payload.isBlank()) {
                    viewModel.failSubmit(message = "支付信息为空")
                    return
                }
                // Alipay needs an Activity; a plain or application Context cannot launch it here.
                val activity = context as? Activity
                if (activity == null) {
                    viewModel.failSubmit(message = "当前页面无法调起支付宝")
                } else {
                    viewModel.hidePaymentLoadingMask()
                    PaymentManager.alipay(
                        activity = activity,
                        payInfo = payload,
                        callback = AlipayPayCallback(
                            model = viewModel,
                            finalOrderCode = orderCode,
                            route = route
                        )
                    )
                }
            }
            "LIANLIAN_WEIXIN" -> {
                if (!PaymentManager.isWechatInstalled(context)) {
                    viewModel.failSubmit(message = "未检测到微信，请先安装微信后再支付")
                } else {
                    viewModel.hidePaymentLoadingMask()
                    // The amount is the price snapshot's Double text, so 10.0 is sent as "10.0".
                    // The order type mapping matches the BALANCE branch, and a null upgradeFlag
                    // stays null.
                    PaymentManager.lianlianWechatPay(
                        orderId = orderCode,
                        orderAmount = reducePriceSnapshot.toString(),
                        orderType = when (route) {
                            PaymentOrderRoute.BALANCE_RECHARGE -> 2
                            PaymentOrderRoute.VIP_COMBINATION -> 3
                            else -> viewModel.orderType
                        },
                        orderCategory = viewModel.upgradeFlag?.toString()
                    )
                }
            }
            "LIANLIAN_ALIPAY" -> {
                if (payload.isBlank()) {
                    viewModel.failSubmit(message = "支付信息为空")
                    return
                }
                // Malformed JSON gives null through runCatching, and a missing key gives an empty
                // string from optString; both fail the check below.
                val lianlianAliGatewayUrl = runCatching {
                    JSONObject(payload).optString("gateway_url")
                }.getOrNull()
                if (lianlianAliGatewayUrl.isNullOrBlank()) {
                    viewModel.failSubmit(message = "支付参数解析失败")
                    return
                }
                viewModel.hidePaymentLoadingMask()
                // NEW_TASK is added because the context may not be an Activity. A launch
                // exception, such as no app handling the URL, becomes a failure message instead of
                // a crash.
                runCatching {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(lianlianAliGatewayUrl)
                        )
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }.onFailure {
                    viewModel.failSubmit(message = "拉起支付宝失败，请稍后重试")
                }
            }
            "LIANLIAN_QUICK_PAY" -> {
                // No SDK is launched; a pending deferred query is cancelled before polling this
                // order's result right away while the submit mask stays up.
                viewModel.cancelDeferredResumePayQueryJob()
                viewModel.queryPayResult(
                    orderCode = orderCode,
                    route = route,
                    tradeQueryMaskPhase = PaymentTradeQueryMaskPhase.STILL_UNDER_SUBMIT_LOADING
                )
            }
            "BALANCE" -> {
                // 余额支付无需调起 SDK：结束提交状态并直接发出支付成功事件
                viewModel.setPayFlowState(PayFlowState.Idle)
                // Clears this attempt's order state before the success event is sent, so this code
                // is marked handled and its recovery snapshot is dropped.
                viewModel.updateSubmittingState(false)
                viewModel.currentOrderCode = null
                viewModel.clearGlobalOrderPayType()
                viewModel.lastHandledSuccessOrderCode = orderCode
                PaymentCreatedOrderSnapshotStore.remove(orderCode)
                // For example, BALANCE_RECHARGE reports order type 2 and VIP_COMBINATION reports
                // 3; every other route keeps the view model's orderType.
                val effectiveOrderType = when (route) {
                    PaymentOrderRoute.BALANCE_RECHARGE -> 2
                    PaymentOrderRoute.VIP_COMBINATION -> 3
                    else -> viewModel.orderType
                }
                viewModel.hidePaymentLoadingMask()
                // This local payload shadows the SDK payload string above, which the balance
                // branch does not use.
                val payload: PaymentSuccessPayload = viewModel.buildPaymentSuccessPayload(
                    orderCode = orderCode,
                    route = route,
                    resolvedOrderType = effectiveOrderType,
                    successSource = "balanceSubmit"
                )
                val successGroup = payload.group
                viewModel.payDebug(
                    "emit navigateToSuccessEvent(balanceSubmit): route=$route group=$successGroup"
                )
                // Success is published straight to the backing state of the navigation event.
                viewModel._navigateToSuccessEvent.value = payload
                // The tracked pay type is the one stored at the start of submit, not the server's
                // actualPayType.
                TrackingUtil.trackClick(
                    trackingCode = 1031030112901L,
                    content = viewModel.buildPaymentTrackingContent(
                        payType = viewModel.lastSubmitPayType,
                        orderCode = orderCode,
                        orderType = effectiveOrderType
                    ),
                )
            }
            else -> {
                // This is reached by any pay type string from pre-submit that none of the branches
                // above handle.
                viewModel.failSubmit(message = "暂不支持当前支付方式")
            }
        }
    }

}
