/*
 * Requests the user's question surveys with no parameters by sending an empty map, and returns the
 * survey list.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.QuestionSurveyListItem

suspend fun ApiService.getAppUserQuestionSurvey(): BaseResponse<List<QuestionSurveyListItem>> {
    return getAppUserQuestionSurvey(emptyMap())
}
