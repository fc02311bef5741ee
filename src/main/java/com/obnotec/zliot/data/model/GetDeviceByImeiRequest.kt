package com.obnotec.zliot.data.model

/**
 * getDeviceByImei 请求体
 */
data class GetDeviceByImeiRequest(
    val imei: String
)
