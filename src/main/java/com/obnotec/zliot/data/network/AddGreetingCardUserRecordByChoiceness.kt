/*
 * Forwards a by-choiceness greeting card record request to Api.service, returning the same
 * GreetingCardUserRecord response type.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.AddGreetingCardUserRecordByChoicenessRequest
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.GreetingCardUserRecord

/**
 * Has no catch, so failures from the service call surface to the caller.
 */
suspend fun addGreetingCardUserRecordByChoiceness(
    request: AddGreetingCardUserRecordByChoicenessRequest
): BaseResponse<GreetingCardUserRecord> {
    return Api.service.addGreetingCardUserRecordByChoiceness(request)
}
