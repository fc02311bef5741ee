/*
 * Passes the caller-built string map straight to Api.service.getAPPBalanceDetail, and the response
 * data is a Boolean.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun getAPPBalanceDetail(request: Map<String, String>): BaseResponse<Boolean> = Api.service.getAPPBalanceDetail(request)
