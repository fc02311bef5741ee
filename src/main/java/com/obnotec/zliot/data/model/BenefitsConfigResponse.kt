package com.obnotec.zliot.data.model

/**
 * 权益配置响应
 */
data class BenefitsConfigResponse(
    val enableHomePage: Boolean? = false,
    val enableCouponCenter: Boolean? = false,
    val enableMyFlow: Boolean? = false,
    val enableMyCoupon: Boolean? = false,
    val enableUserCenter: Boolean? = false,
    val homeTitle: String? = "",
    val couponCenterTitle: String? = "",
    val myFlowTitle: String? = "",
    val myCouponTitle: String? = "",
    val userCenterUrl: String? = ""
)
