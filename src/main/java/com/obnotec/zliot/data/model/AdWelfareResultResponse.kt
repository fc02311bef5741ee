/*
 * Gson-mapped result holding an added energy count and a result tip.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class AdWelfareResultResponse(
    @SerializedName("addEnergyNum")
    val addEnergyNum: Int,
    @SerializedName("adResultTip")
    val adResultTip: String
)
