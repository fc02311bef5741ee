/*
 * Passes a string-only map to Api.service unchanged and returns its untyped response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun syncSimInfo(request: Map<String, String>): BaseResponse<Any> = Api.service.syncSimInfo(request)
