/*
 * Holds one questionnaire entry parsed by Gson, and every field is nullable, so any key missing
 * from the JSON reads as null.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class QuestionSurveyListItem(
    val id: Long? = null,
    val name: String? = null,
    val description: String? = null,
    @SerializedName("createtime")
    val createtime: String? = null,
    val write: Boolean? = null,
    val status: Int? = null,
    @SerializedName("estimatedTime")
    val estimatedTime: Int? = null
)
