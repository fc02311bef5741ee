/*
 * Forwards a pre-change request to the Api service and returns the preview result, adding no
 * checks of its own.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PreChangeNewRequest
import com.obnotec.zliot.data.model.PreChangeNewResult

suspend fun preChangeNew(request: PreChangeNewRequest): BaseResponse<PreChangeNewResult> = Api.service.preChangeNew(request)
