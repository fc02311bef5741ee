/*
 * Gson-mapped result with an ad times count and a tip, both nullable.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class AdWelfareTimesResultResponse(
    @SerializedName("adTimes")
    val adTimes: Int?,
    @SerializedName("adResultTip")
    val adResultTip: String?
)
