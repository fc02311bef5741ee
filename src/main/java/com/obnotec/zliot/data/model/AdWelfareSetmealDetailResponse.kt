/*
 * Gson-mapped setmeal detail holding a rule string, a nullable gear list and an available-times
 * count.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class AdWelfareSetmealDetailResponse(
    @SerializedName("rule")
    val rule: String,
    @SerializedName("gearList")
    val gearList: List<AdWelfareGearItem>? = null,
    @SerializedName("availableTimes")
    val availableTimes: Int
)
