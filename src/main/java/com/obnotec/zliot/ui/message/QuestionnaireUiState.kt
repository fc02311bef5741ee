/*
 * Snapshot of the list screen; the empty default shows the empty view.
 */
package com.obnotec.zliot.ui.message

import com.obnotec.zliot.data.model.QuestionSurveyListItem

data class QuestionnaireUiState(
    val items: List<QuestionSurveyListItem> = emptyList(),
)
