/*
 * Forwards an AddGreetingCardUserRecordRequest to Api.service and returns the reply typed as
 * GreetingCardUserRecord.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.AddGreetingCardUserRecordRequest
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.GreetingCardUserRecord

/**
 * No try or catch here, so any exception from the service call reaches the caller.
 */
suspend fun addGreetingCardUserRecord(
    request: AddGreetingCardUserRecordRequest
): BaseResponse<GreetingCardUserRecord> {
    return Api.service.addGreetingCardUserRecord(request)
}
