/*
 * Builds a pre-submit request from a payment type and an optional flag, then sends it to the
 * service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PreSubmitRequest
import com.obnotec.zliot.data.model.PreSubmitResponse

/**
 * supportLianLian may be null and is passed on as it stands.
 */
suspend fun preSubmit(supportLianLian: Int?, payType: String): BaseResponse<PreSubmitResponse> = Api.service.preSubmit(PreSubmitRequest(supportLianLian, payType))
