/*
 * Loads the detail for the view model's orderCode, publishes it to _orderDetail and updates
 * payment state from the order status. When the order is not unpaid (status other than 1), it
 * stops pay jobs, hides the pay button and, on a silent refresh during an awaited payment, reports
 * success. Unpaid orders with usable balance load auxiliary pay data. In silent mode the loading
 * indicator and error messages are skipped, but loadingState is always reset.
 */
package com.obnotec.zliot.ui.mycenter.order

import android.util.Log

import com.obnotec.zliot.core.DeviceInfoManager

internal suspend fun OrderDetailsViewModel.runGetOrderDetail(silent: Boolean = false) {
    try {
        if (!silent) loadingState.value = true
        val response = fetchOrderDetail(orderCode)
        if (response.status == 0 && response.data != null) {
            var order = response.data
            val isOther = DeviceInfoManager.isOtherDevice()
            Log.d(
                "OrderDetailsPay",
                "[getOrderDetail] raw: orderCode=${order.orderCode} orderStatus=${order.orderStatus} " +
                    "supportBalance=${order.supportBalance} supportAlipay=${order.supportAlipay} " +
                    "supportWechat=${order.supportWechat} comboType=${order.comboType} comboId=${order.comboId} " +
                    "detailType=$detailType type=${order.type} productName=${order.productName} isOtherDevice=$isOther"
            )
            if (DeviceInfoManager.isOtherDevice()) {
                // On the other device, balance payment is turned off before the order is
                // published, so observers never see it as enabled.
                order = order.copy(supportBalance = 0)
            }
            _orderDetail.value = order
            if (order.orderStatus != 1) {
                // The awaiting flag is saved before it is cleared, so one silent refresh that
                // finds the order paid triggers the success handling exactly once.
                val hadAwaitingPay = payFlowAwaitingResult
                payFlowAwaitingResult = false
                resumePayQueryDispatched = false
                cancelPaymentResumeAndPollJobs()
                _showPayButton.value = false
                if (silent && hadAwaitingPay && isOrderPaidForPayResult(order.orderStatus)) {
                    handlePaySuccessChannel(mapGatewayToPaymentInt())
                }
            }
            val effectiveBalance = resolveEffectiveSupportBalance(order)
            val balanceFromRule = _setmealRule.value?.supportBalance
            val willLoadAux = order.orderStatus == 1 && effectiveBalance == 1
            Log.d(
                "OrderDetailsPay",
                "[getOrderDetail] effectiveSupportBalance=$effectiveBalance " +
                    "ruleSupportBalance=$balanceFromRule → will load aux=$willLoadAux"
            )
            // 仅「未支付(1)」且余额可用(effectiveSupportBalance==1) 时才加载支付辅助数据。
            if (order.orderStatus == 1 && effectiveBalance == 1) {
                // The readiness flag stays false until loadPayAuxiliaryData finishes its work, and
                // is true at once when nothing needs to be loaded.
                payAuxiliaryDataReady = false
                loadPayAuxiliaryData()
            } else {
                payAuxiliaryDataReady = true
            }
        } else {
            if (!silent) errorMessage.value = response.msg
        }
    } catch (e: Exception) {
        if (!silent) errorMessage.value = "获取订单详情失败: ${e.message}"
    } finally {
        // This runs in silent mode too, so it clears a spinner that another caller may have
        // started.
        loadingState.value = false
    }
}
