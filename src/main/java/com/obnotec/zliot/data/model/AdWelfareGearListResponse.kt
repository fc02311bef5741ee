/*
 * Gson-mapped response holding a rules string and a list of welfare sections.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class AdWelfareGearListResponse(
    @SerializedName("rules")
    val rules: String,
    @SerializedName("adWelfares")
    val adWelfares: List<AdWelfareSection>
)
