/*
 * Runs one backend trade-result query and returns its data when status is 0, otherwise null, while
 * still letting cancellation propagate.
 */
package com.obnotec.zliot.core

import com.obnotec.zliot.data.model.TradeResult
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import kotlin.coroutines.cancellation.CancellationException

/**
 * 查询业务侧交易结果（单次请求）。
 *
 * 与 [queryTradeResultWithCallback] 的区别：
 * 直接返回结果而不是回调；查询失败或出现异常时记录日志并返回 null。
 */
suspend fun queryTradeResultOnce(
    orderCode: String,
    tradeChannel: String
): TradeResult? {
    return try {
        val response = Api.queryTradeResult(orderCode, tradeChannel)
        if (response.status == 0) {
            response.data
        } else {
            // A non-zero status returns null without logging; only thrown exceptions reach the log
            // below.
            null
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        LogUtils.e("PaymentHelper", "queryTradeResultOnce error", e)
        null
    }
}
