/*
 * Submits answers for one userSurveyId as a two-key map.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun submitAppUserQuestionSurvey(userSurveyId: String, answerJson: String): BaseResponse<Any> {
    // answerJson goes as one string under "answer", not as nested JSON.
    val body = mapOf("userSurveyId" to userSurveyId, "answer" to answerJson)
    return Api.service.submitAppUserQuestionSurvey(body)
}
