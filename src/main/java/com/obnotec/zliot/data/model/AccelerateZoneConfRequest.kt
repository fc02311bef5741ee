package com.obnotec.zliot.data.model

/**
 * 加速区域配置请求
 */
data class AccelerateZoneConfRequest(
    /** 设备IMEI */
    val deviceImei: String,
    /** 月数 */
    val monthNum: Int? = null
)
