/*
 * Suspending pass-through that hands the given trade request to Api.service and returns its
 * untyped BaseResponse unchanged.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SubmitBalanceTradeRequest

suspend fun submitBalanceTrade(request: SubmitBalanceTradeRequest): BaseResponse<Any> = Api.service.submitBalanceTrade(request)
