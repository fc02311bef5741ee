/*
 * Calls Api.service.feedbackUpdateStatus without arguments, and its response data is typed only as
 * Any.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun feedbackUpdateStatus(): BaseResponse<Any> = Api.service.feedbackUpdateStatus()
