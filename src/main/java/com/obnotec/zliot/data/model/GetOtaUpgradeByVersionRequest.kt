package com.obnotec.zliot.data.model

/**
 * getOtaUpgradeByVersion 请求体
 */
data class GetOtaUpgradeByVersionRequest(
    val deviceImei: String,
    val version: String
)
