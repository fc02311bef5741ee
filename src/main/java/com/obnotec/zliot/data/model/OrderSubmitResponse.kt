/*
 * Holds the order-submission result that Gson fills from JSON, including the payment fields a
 * native payment SDK needs. Its methods pass the raw fields to PaySubmitPayload, which works out
 * the timestamp, the package value and the SDK payload string.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON leaves that field null. The alternate
 * names let either lower-case or camel-case keys fill the same field.
 */
data class OrderSubmitResponse(
    val orderCode: String? = null,
    val payInfo: String? = null,
    @SerializedName("prePayOrderInfo")
    val prePayOrderInfo: String? = null,
    val tradeNo: String? = null,
    val payType: String? = null,
    @SerializedName(value = "appid", alternate = ["appId"])
    val appId: String? = null,
    @SerializedName(value = "partnerid", alternate = ["partnerId"])
    val partnerId: String? = null,
    @SerializedName(value = "prepayid", alternate = ["prepayId"])
    val prepayId: String? = null,
    @SerializedName(value = "package", alternate = ["packageValue"])
    val wxPackageValue: String? = null,
    @SerializedName(value = "noncestr", alternate = ["nonceStr"])
    val nonceStr: String? = null,
    @SerializedName("timestamp")
    val timestampStr: String? = null,
    @SerializedName("timeStamp")
    val timeStampLong: Long? = null,
    val sign: String? = null,
    val signType: String? = null
) {
    /**
     * Both timestamp fields are passed because "timestamp" and "timeStamp" are separate JSON keys,
     * read as text and as a number.
     */
    fun wxTimestampSeconds(): Long = PaySubmitPayload.wxTimestampSeconds(timestampStr, timeStampLong)

    fun wxPackageOrDefault(): String = PaySubmitPayload.wxPackageOrDefault(wxPackageValue)

    /**
     * 拉起原生支付 SDK 所需的支付参数。
     */
    fun resolvePayPayloadForSdk(submitChannel: String): String {
        return PaySubmitPayload.resolvePayPayloadForSdk(
            submitChannel = submitChannel,
            payInfo = payInfo,
            prePayOrderInfo = prePayOrderInfo,
            appId = appId,
            partnerId = partnerId,
            prepayId = prepayId,
            wxPackageValue = wxPackageValue,
            nonceStr = nonceStr,
            timestampStr = timestampStr,
            timeStampLong = timeStampLong,
            sign = sign,
            signType = signType
        )
    }
}
