/*
 * Fetches one instruction's detail by id from the service on the IO dispatcher, so callers may
 * suspend from any thread.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.InstructionDetailResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Api.instructionDetail(
    id: String
): BaseResponse<InstructionDetailResponse> = withContext(Dispatchers.IO) {
    service.userManualInstructionDetail(id)
}
