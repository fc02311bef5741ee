/*
 * Gson maps one welfare gear from JSON keys of the same names; adWelfareGearsId, deviceId and
 * welfareType are nullable with null defaults.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class AdWelfareGearItem(
    @SerializedName("id")
    val id: Long,
    @SerializedName("num")
    val num: Int,
    @SerializedName("showFlow")
    val showFlow: String,
    @SerializedName("timeValue")
    val timeValue: Int,
    @SerializedName("timeType")
    val timeType: Int,
    @SerializedName("price")
    val price: String,
    @SerializedName("showSetmealName")
    val showSetmealName: String,
    @SerializedName("adWelfareGearsId")
    val adWelfareGearsId: Long? = null,
    @SerializedName("deviceId")
    val deviceId: String? = null,
    @SerializedName("welfareType")
    val welfareType: Int? = null
) {
    /**
     * Appends a unit picked by timeType to timeValue: timeValue 3 with timeType 2 gives "3月", and
     * any other timeType leaves just "3".
     */
    val durationText: String
        get() {
            val unit = when (timeType) {
                1 -> "天"
                2 -> "月"
                3 -> "年"
                else -> ""
            }
            return "${timeValue}${unit}"
        }
}
