package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

/**
 * 兑换历史项
 */
data class ExchangeHistoryItem(
    @SerializedName("welfareType") val welfareType: Int = 0,
    @SerializedName("welfareContent") val welfareContent: String? = null,
    @SerializedName("times") val times: Int = 0,
    @SerializedName("energyNum") val energyNum: Int = 0,
    @SerializedName(value = "createdTime", alternate = ["createTime", "createtime"]) val createdTime: String? = null
)
