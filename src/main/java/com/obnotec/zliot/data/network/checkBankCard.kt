/*
 * Forwards the bank card check map to Api.service on the IO dispatcher and returns its reply
 * unchanged.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 校验银行卡
suspend fun checkBankCard(request: Map<String, String>): BaseResponse<Any> {
    return withContext(Dispatchers.IO) {
        Api.service.checkBankCard(request)
    }
}
