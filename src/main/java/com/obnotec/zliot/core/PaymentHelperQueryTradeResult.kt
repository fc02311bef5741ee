/*
 * Runs one backend trade-result query and delivers the outcome through the callback. A non-zero
 * status or any thrown exception is logged and turned into callback(null).
 */
package com.obnotec.zliot.core

import com.obnotec.zliot.data.model.TradeResult
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import kotlin.coroutines.cancellation.CancellationException

/**
 * 查询业务侧交易结果。
 * - `status = 0` 时把查询到的数据交给回调；
 * - 查询失败或出现异常时回调 null。
 */
internal suspend fun queryTradeResultWithCallback(
    orderCode: String,
    tradeChannel: String,
    callback: (TradeResult?) -> Unit
) {
    try {
        val response = Api.queryTradeResult(orderCode, tradeChannel)
        if (response.status == 0) {
            callback(response.data)
        } else {
            LogUtils.e("PaymentHelper", "queryTradeResult failed: ${response.msg}")
            callback(null)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        LogUtils.e("PaymentHelper", "queryTradeResult error", e)
        callback(null)
    }
}
