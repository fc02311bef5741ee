/*
 * Survey question detail in which every field, isRequired included, is nullable and defaults to
 * null.
 */
package com.obnotec.zliot.data.model

data class QuestionSurveyDetailDto(
    val id: Long? = null,

    val type: Int? = null,

    val question: String? = null,

    val isRequired: Boolean? = null,

    val answer: String? = null
)
