/*
 * Gson request body naming a device and the ad welfare gear to exchange.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

/**
 * effectiveType defaults to 1 and customEffectiveTime to null when callers omit them.
 */
data class ExchangeAdWelfareRequest(
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("adWelfareGearsId") val adWelfareGearsId: Long,
    @SerializedName("effectiveType") val effectiveType: Int = 1,
    @SerializedName("customEffectiveTime") val customEffectiveTime: String? = null // 自定义生效时间
)
