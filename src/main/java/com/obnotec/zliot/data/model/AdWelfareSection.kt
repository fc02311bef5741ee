/*
 * Gson-mapped welfare section holding its gear items; list and progress are vars with defaults, so
 * they can be set after parsing.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class AdWelfareSection(
    @SerializedName("welfareName")
    val welfareName: String,
    @SerializedName("welfareType")
    val welfareType: Int,
    var list: List<Int> = emptyList(),
    var progress: String? = null,
    @SerializedName("conAdWelfareGearVOS")
    val conAdWelfareGearVOS: List<BenefitsGearItem>
)
