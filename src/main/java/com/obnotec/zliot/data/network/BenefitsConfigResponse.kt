package com.obnotec.zliot.data.network

/**
 * 权益配置响应
 * 包含各模块可见性、文案、规则等服务配置。
 */
data class BenefitsConfigResponse(
    val enableHomePage: Boolean = false,
    val enableCouponCenter: Boolean = false,
    val enableMyFlow: Boolean = false,
    val enableMyCoupon: Boolean = false,
    val enableUserCenter: Boolean = false,
    val homeTitle: String? = null,
    val couponCenterTitle: String? = null,
    val myCouponTitle: String? = null,
    val myFlowTitle: String? = null,
    val homeShow: Boolean = false,
    val myCenterShow: Boolean = false,
    val userCenterUrl: String? = null,
    val id: String? = null,
    val rules: String? = null,
    val energyNum: Int? = null,
    val viewsNum: Int? = null
)
