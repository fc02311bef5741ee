package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

/**
 * 支付配置接口返回数据。
 * 
 * - alipay_payment_switch = "on" 时显示支付宝支付
 * - wechat_payment_switch = "on" 且 lianlian_wechat_payment_switch 不为 "on" 时显示微信支付
 */
data class PaymentConfig(
    @SerializedName("alipay_payment_switch")
    val alipayPaymentSwitch: String? = null,              // "on" = 开启
    @SerializedName("wechat_payment_switch")
    val wechatPaymentSwitch: String? = null,              // "on" = 开启（控制 App 微信支付显示）
    @SerializedName("lianlian_wechat_payment_switch")
    val lianlianWechatPaymentSwitch: String? = null,      // "on" = 隐藏微信支付
) {
    /**
     * 是否支持支付宝支付
     */
    val supportAlipay: Boolean
        get() = alipayPaymentSwitch == "on"
    
    /**
     * 是否支持微信支付
     * wechat_payment_switch 控制 App 微信支付是否显示，不为 on 时不展示微信支付
     * lianlian_wechat_payment_switch 为 on 时隐藏微信支付
     */
    val supportWechatForAppPayment: Boolean
        get() = wechatPaymentSwitch == "on" && lianlianWechatPaymentSwitch != "on"
}
