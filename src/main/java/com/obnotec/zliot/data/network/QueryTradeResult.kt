/*
 * Fetches the result of a trade, sending the order code and channel as separate arguments rather
 * than as a map; the order code may be null.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TradeResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 查询交易结果
 *
 * @param orderCode 订单编号
 * @param tradeChannel 交易渠道编码
 */
suspend fun queryTradeResult(
    orderCode: String?,
    tradeChannel: String
): BaseResponse<TradeResult> = withContext(Dispatchers.IO) {
    Api.service.queryTradeResult(orderCode, tradeChannel)
}
