/*
 * Gson request body carrying only a device id and an ad welfare gear id.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class ExchangeAdWelfareSetmealRequest(
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("adWelfareGearsId") val adWelfareGearsId: Long
)
