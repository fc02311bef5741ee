/*
 * Posts the survey type to the service as a one-key map.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun userReadySurveyMessage(type: Int): BaseResponse<Any> =
	Api.service.userReadySurveyMessage(mapOf("type" to type))
