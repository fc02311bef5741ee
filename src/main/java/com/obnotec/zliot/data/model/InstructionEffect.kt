/*
 * Reports a status for one instruction id on the IO dispatcher, with status turned into a string
 * before both fields go into the parameter map.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Api.instructionEffect(
    id: String,
    status: Int
): BaseResponse<Any> = withContext(Dispatchers.IO) {
    val params = Api.buildMap(
        "id" to id,
        "status" to status.toString()
    )
    service.userManualInstructionEffect(params)
}
