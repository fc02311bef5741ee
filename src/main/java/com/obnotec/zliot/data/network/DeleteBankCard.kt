/*
 * Removes a bound bank card by passing the caller's string-to-string map to the service from the
 * IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 接口：移除绑定的银行卡
 * @param request 移除绑定的银行卡请求参数
 * @return BaseResponse<Any> 移除结果
 */
suspend fun deleteBankCard(request: Map<String, String>): BaseResponse<Any> {
    return withContext(Dispatchers.IO) {
        Api.service.deleteBankCard(request)
    }
}
