/*
 * Works out which payment options an order supports by fetching the combo's rule from the server
 * and storing it in the view model's _setmealRule. The request depends on comboType: type 1 sends
 * the recharge center id, type 5 sends comboType 5 with the combo group as setmealDetailId, and
 * any other type skips the request. Every path that does not store a rule falls back to
 * notifyShowPayButtonVisible.
 */
package com.obnotec.zliot.ui.mycenter.order

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException

import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.OrderDetail
import com.obnotec.zliot.data.model.SetmealRuleRequest
import com.obnotec.zliot.data.network.Api

/**
 * Only a status-0 rule response skips notifyShowPayButtonVisible. A non-zero status, an unknown
 * comboType or any exception other than cancellation shows the pay button instead.
 */
internal suspend fun OrderDetailsViewModel.runCheckSetmealRule(detail: OrderDetail) {
    // The catch below covers both request branches and the local function, so a network or parsing
    // error anywhere in this block ends in the same fallback.
    try {
        val comboType = detail.comboType
        // The device check is turned into 1 or 0 because the request's isProxyCharging field is an
        // integer flag.
        val isOther = if (DeviceInfoManager.isOtherDevice()) 1 else 0
        val rechargeCenterId = resolveOrderDetailsRechargeCenterId(detail)

        // This is a local suspend function so both combo branches share one path for logging,
        // calling the API and handling the response status.
        suspend fun requestDetailRule(request: SetmealRuleRequest) {
            Log.d(
                "OrderDetailsPay",
                "[checkSetmealRule] comboType=$comboType comboId=${detail.comboId} " +
                    "rechargeCenterId=$rechargeCenterId orderCode=${detail.orderCode}"
            )
            val resp = Api.getSetmealDetailRule(request)
            if (resp.status == 0) {
                val rule = resp.data
                Log.d(
                    "OrderDetailsPay",
                    "[getDetailRule] success: code=${rule?.code} supportBalance=${rule?.supportBalance} " +
                        "supportAlipay=${rule?.supportAlipay} supportWechat=${rule?.supportWechat} " +
                        "hasBuyRule=${rule?.hasBuyRule} defaultPayWay=${rule?.defaultPayWay}"
                )
                // A status-0 response is stored even when data is null, so observers can receive a
                // null rule without the pay button fallback running.
                _setmealRule.value = rule
            } else {
                Log.d("OrderDetailsPay", "[getDetailRule] failed: ${resp.msg} → notifyShowPayButton")
                notifyShowPayButtonVisible()
            }
        }

        when (comboType) {
            1 -> {
                // A missing imei is sent as an empty string and a missing comboId as 0, so the
                // request is still built for incomplete orders.
                requestDetailRule(
                    SetmealRuleRequest(
                        deviceImei = detail.imei ?: "",
                        setmealId = detail.comboId ?: 0,
                        orderCode = detail.orderCode,
                        isProxyCharging = isOther,
                        rechargeCenterId = rechargeCenterId
                    )
                )
            }
            5 -> {
                requestDetailRule(
                    SetmealRuleRequest(
                        deviceImei = detail.imei ?: "",
                        setmealId = detail.comboId ?: 0,
                        orderCode = detail.orderCode,
                        isProxyCharging = isOther,
                        comboType = 5,
                        setmealDetailId = detail.comboGroup ?: ""
                    )
                )
            }
            else -> {
                Log.d("OrderDetailsPay", "[checkSetmealRule] comboType=$comboType not 1/5 → notifyShowPayButton directly (align uni)")
                notifyShowPayButtonVisible()
            }
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so that a cancelled coroutine stops here instead of being
        // treated as a failed lookup that shows the pay button.
        if (e is CancellationException) throw e
        Log.e("OrderDetailsPay", "[getDetailRule] exception: ${e.message}")
        notifyShowPayButtonVisible()
    }
}
