/*
 * Holds three integer payment flags, each defaulting to 0 when omitted.
 */
package com.obnotec.zliot.data.model

data class PaymentConfigDetail(
    val supportAlipay: Int = 0,
    val supportWechat: Int = 0,
    val supportBalance: Int = 0
)
