/*
 * Holds one question's display data; only fillText is var and can be reassigned.
 */
package com.obnotec.zliot.ui.message

data class QuestionRuntime(
    val type: Int,
    val question: String,
    val isRequired: Boolean,
    val options: List<SurveyOptionState>,
    var fillText: String,
    val fillPlaceholder: String
)
