/*
 * Sends a flow-package id through Api.service on the IO dispatcher and returns its BaseResponse
 * unchanged to the suspended caller.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.EffectiveFlowRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 生效流量包
 */
suspend fun effectiveFlowPackage(id: String): BaseResponse<Any> = withContext(Dispatchers.IO) {
    // The single id is wrapped in an EffectiveFlowRequest object.
    Api.service.effectiveFlowPackage(
        EffectiveFlowRequest(
            id
        )
    )
}
