package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

/**
 * 广告福利数据响应元素
 */
data class UserAdWelfareDataResponse(
    @SerializedName("todayViewNum")
    val todayViewNum: Int,
    @SerializedName("maxViewNum")
    val maxViewNum: Int,
    @SerializedName("availableTimes")
    val availableTimes: Int
)
