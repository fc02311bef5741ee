/*
 * Binds a bank card; the response body stays untyped.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 绑定银行卡
 */
suspend fun bindBankCard(request: Map<String, String>): BaseResponse<Any> {
    return Api.service.bindBankCard(request)
}
