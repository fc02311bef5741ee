package com.obnotec.zliot.data.model

/**
 * 切换运营商请求
 */
data class ChangeISPRequest(
    val deviceImei: String,
    val isp: String
)
