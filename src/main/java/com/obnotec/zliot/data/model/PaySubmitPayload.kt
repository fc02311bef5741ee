/*
 * Turns the fields returned by a payment order submission into the single string handed to a
 * payment SDK. A ready-made payInfo or prePayOrderInfo string is returned as is. Only the "WEIXIN"
 * channel falls back to building JSON from the separate WeChat fields. The object keeps no state.
 */
package com.obnotec.zliot.data.model

import org.json.JSONObject

/** 整理支付下单返回的数据，生成交给支付 SDK 的参数串。 */
object PaySubmitPayload {

    /**
     * The trimmed string wins when it parses as a Long, so " 1700 " gives 1700; otherwise the Long
     * is used, and 0 when both are missing.
     */
    fun wxTimestampSeconds(timestampStr: String?, timeStampLong: Long?): Long {
        timestampStr?.trim()?.toLongOrNull()?.let { return it }
        return timeStampLong ?: 0L
    }

    /**
     * Null or blank input falls back to "Sign=WXPay"; any other value is trimmed.
     */
    fun wxPackageOrDefault(wxPackageValue: String?): String =
        wxPackageValue?.takeIf { it.isNotBlank() }?.trim() ?: "Sign=WXPay"

    /**
     * 优先使用 **`payInfo`**，其次 **`prePayOrderInfo`**；两者皆为空且渠道为微信时，拼装微信 SDK 所需的 JSON。
     */
    fun resolvePayPayloadForSdk(
        submitChannel: String,
        payInfo: String?,
        prePayOrderInfo: String?,
        appId: String?,
        partnerId: String?,
        prepayId: String?,
        wxPackageValue: String?,
        nonceStr: String?,
        timestampStr: String?,
        timeStampLong: Long?,
        sign: String?,
        signType: String?,
    ): String {
        val fromPayInfo = payInfo?.trim().orEmpty()
        // payInfo is checked first, so a non-blank payInfo is used even when prePayOrderInfo is
        // also present.
        if (fromPayInfo.isNotEmpty()) return fromPayInfo
        val fromPreVal = prePayOrderInfo?.trim().orEmpty()
        if (fromPreVal.isNotEmpty()) return fromPreVal
        if (submitChannel == "WEIXIN") {
            return buildWechatSdkJson(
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
        // Other channels with neither string get an empty payload.
        return ""
    }

    private fun buildWechatSdkJson(
        appId: String?,
        partnerId: String?,
        prepayId: String?,
        wxPackageValue: String?,
        nonceStr: String?,
        timestampStr: String?,
        timeStampLong: Long?,
        sign: String?,
        signType: String?,
    ): String {
        // At least one of prepayId or appId must be non-blank; any other missing field becomes an
        // empty string.
        if (prepayId.isNullOrBlank() && appId.isNullOrBlank()) return ""
        val ts = wxTimestampSeconds(timestampStr, timeStampLong)
        return JSONObject().apply {
            put("appId", appId.orEmpty())
            put("partnerId", partnerId.orEmpty())
            put("prepayId", prepayId.orEmpty())
            put("packageValue", wxPackageOrDefault(wxPackageValue))
            put("nonceStr", nonceStr.orEmpty())
            // Put as a number, not a quoted string.
            put("timeStamp", ts)
            put("sign", sign.orEmpty())
            // Only null falls back to "MD5"; a blank signType is kept as is.
            put("signType", signType ?: "MD5")
        }.toString()
    }
}
