/*
 * Holds payment data returned after an order submission and accepts both lowercase and camel-case
 * key spellings through Gson alternates. Helper methods choose the timestamp, the package value
 * and the order info string, and PaySubmitPayload makes the timestamp and package choices.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class Submit5GhzOrderResponse(
    val payInfo: String? = null,
    @SerializedName("prePayOrderInfo") val prePayOrderInfo: String? = null,
    @SerializedName(value = "payType", alternate = ["actualPayType"]) val responsePayType: String? = null,
    @SerializedName(value = "appid", alternate = ["appId"]) val appId: String? = null,
    @SerializedName(value = "partnerid", alternate = ["partnerId"]) val partnerId: String? = null,
    @SerializedName(value = "prepayid", alternate = ["prepayId"]) val prepayId: String? = null,
    @SerializedName(value = "package", alternate = ["packageValue"]) val wxPackageValue: String? = null,
    @SerializedName(value = "noncestr", alternate = ["nonceStr"]) val nonceStr: String? = null,
    @SerializedName("timestamp") val timestampStr: String? = null,
    @SerializedName("timeStamp") val timeStampLong: Long? = null,
    val sign: String? = null,
    val signType: String? = null,
) {
    /**
     * Both timestamp forms are passed, so PaySubmitPayload decides which seconds value is
     * returned.
     */
    fun wxTimestampSeconds(): Long = PaySubmitPayload.wxTimestampSeconds(timestampStr, timeStampLong)

    fun wxPackageOrDefault(): String = PaySubmitPayload.wxPackageOrDefault(wxPackageValue)

    /** Trimmed payInfo, falling back to trimmed prePayOrderInfo; null when both are empty. */
    fun payInfoOrPrePayOrderInfo(): String? {
        val trimmedPayInfo = payInfo?.trim().orEmpty()
        // A payInfo made only of whitespace trims to empty and falls through to prePayOrderInfo.
        if (trimmedPayInfo.isNotBlank()) return trimmedPayInfo
        val trimmedPrePayOrderInfo = prePayOrderInfo?.trim().orEmpty()
        return trimmedPrePayOrderInfo.ifEmpty { null }
    }
}
