package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CreateBalanceOrderRequest
import com.obnotec.zliot.data.model.CreateBalanceOrderResponse

/**
 * createBalanceOrder — create balance payment order.
 */
suspend fun createBalanceOrder(request: CreateBalanceOrderRequest): BaseResponse<CreateBalanceOrderResponse> =
    Api.service.createBalanceOrder(request)
