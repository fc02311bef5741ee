/*
 * Passes a FeedbackPageRequest straight to Api.service.feedbackPage, and the caller receives the
 * BaseResponse wrapping a FeedbackPageResponse, with no handling here.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.FeedbackPageRequest
import com.obnotec.zliot.data.model.FeedbackPageResponse

suspend fun feedbackPage(request: FeedbackPageRequest): BaseResponse<FeedbackPageResponse> = Api.service.feedbackPage(request)
