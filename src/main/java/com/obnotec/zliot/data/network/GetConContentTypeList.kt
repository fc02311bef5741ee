/*
 * Sends a content type request object to the service and returns its list of content types in a
 * base response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.FindContentType
import com.obnotec.zliot.data.model.FindContentTypeRequest

suspend fun getConContentTypeList(
    request: FindContentTypeRequest
): BaseResponse<List<FindContentType>> = Api.service.getConContentTypeList(request)
