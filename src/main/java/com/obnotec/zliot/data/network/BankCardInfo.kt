/*
 * Fetches bank card details; the response body is left untyped.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 获取银行卡信息
 */
suspend fun bankCardInfo(request: Map<String, String>): BaseResponse<Any> {
    return Api.service.bankCardInfo(request)
}
