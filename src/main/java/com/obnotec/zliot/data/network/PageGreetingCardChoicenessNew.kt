/*
 * Suspends while the Api service returns a page of choiceness greeting cards for the request,
 * passing the caller's request object through untouched.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.GreetingCardChoiceness
import com.obnotec.zliot.data.model.PageGreetingCardChoicenessNewRequest

suspend fun pageGreetingCardChoicenessNew(request: PageGreetingCardChoicenessNewRequest): BaseResponse<List<GreetingCardChoiceness>> = Api.service.pageGreetingCardChoicenessNew(request)
