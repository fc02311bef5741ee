/*
 * Returns the result of Api.service.feedbackTypes() directly, a BaseResponse holding a list of
 * FeedbackType items.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.FeedbackType

suspend fun feedbackTypes(): BaseResponse<List<FeedbackType>> = Api.service.feedbackTypes()
