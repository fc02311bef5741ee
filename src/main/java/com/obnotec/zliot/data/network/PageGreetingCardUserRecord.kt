/*
 * Forwards a paging request for a user's greeting card records to the Api service and returns the
 * wrapped list as received.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.GreetingCardUserRecord
import com.obnotec.zliot.data.model.PageGreetingCardUserRecordRequest

suspend fun pageGreetingCardUserRecord(request: PageGreetingCardUserRecordRequest): BaseResponse<List<GreetingCardUserRecord>> = Api.service.pageGreetingCardUserRecord(request)
