package com.obnotec.zliot.data.model

/**
 * 各类配置响应
 */
data class GeneralConfResponse(
    val myCenterShow: Boolean? = null,
    val userCenterUrl: String? = null
)
