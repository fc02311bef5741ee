/*
 * Creates a super-member order by wrapping the paid amount and pay channel in one request object
 * and sending it from the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CreateBalanceOrderResponse
import com.obnotec.zliot.data.model.CreateSuperMemberOrderRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 接口：创建超级会员订单
 * @param actuallyMoney 订单实付金额
 * @param payChannel 支付渠道
 */
suspend fun createSuperMemberOrder(actuallyMoney: Double, payChannel: Int): BaseResponse<CreateBalanceOrderResponse> {
    // Failures from the service call are not caught here, so they reach the caller.
    return withContext(Dispatchers.IO) {
        Api.service.createSuperMemberOrder(CreateSuperMemberOrderRequest(actuallyMoney, payChannel))
    }
}
