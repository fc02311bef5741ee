/*
 * Wraps the id in a one-entry map under the key "id" and returns the list of survey detail items.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.QuestionSurveyDetailDto

suspend fun getUserQuestionSurveyDetail(id: String): BaseResponse<List<QuestionSurveyDetailDto>> {
    return Api.service.getUserQuestionSurveyDetail(mapOf("id" to id))
}
