/*
 * Forwards a FeedbackEffectRequest to Api.service.feedbackEffect and returns its
 * BaseResponse<Boolean> unchanged.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.FeedbackEffectRequest

suspend fun feedbackEffect(request: FeedbackEffectRequest): BaseResponse<Boolean> = Api.service.feedbackEffect(request)
