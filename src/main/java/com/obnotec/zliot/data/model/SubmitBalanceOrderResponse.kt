/*
 * Holds the order-submission reply as Gson maps it. Every payment field is nullable, so any subset
 * may arrive. Each WeChat-style key is read under its lowercase name or a camelCase alternate. The
 * timestamp lands in one of two fields: a string under "timestamp" or a number under "timeStamp".
 * The helper methods only pass these stored fields to PaySubmitPayload.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

/**
 * 提交下单返回，支付参数交由 [PaySubmitPayload] 解析后供启动 SDK。
 */
data class SubmitBalanceOrderResponse(
    val payInfo: String? = null,
    @SerializedName("prePayOrderInfo")
    val prePayOrderInfo: String? = null,
    val payType: String? = null,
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
    /** 微信支付所需的秒级时间戳 */
    fun wxTimestampSeconds(): Long = PaySubmitPayload.wxTimestampSeconds(
        timestampStr = timestampStr,
        timeStampLong = timeStampLong,
    )

    /**
     * Passes the raw value, read from "package" or "packageValue", to PaySubmitPayload, which
     * picks the result when it is absent.
     */
    fun wxPackageOrDefault(): String = PaySubmitPayload.wxPackageOrDefault(wxPackageValue)

    /**
     * Forwards the caller's channel with every stored pay field except payType, and returns
     * whatever PaySubmitPayload yields, possibly null.
     */
    fun resolvePayPayloadForSdk(submitChannel: String): String? = PaySubmitPayload.resolvePayPayloadForSdk(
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
        signType = signType,
    )
}
