/*
 * Passes the SIM-switch request object, untyped and unchanged, to Api.service and returns its
 * response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun deviceAppSwitchSim(request: Any): BaseResponse<Any> =
    Api.service.deviceAppSwitchSim(request)
