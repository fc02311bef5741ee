package com.obnotec.zliot.data.model

/**
 * 设备卡信息
 */
data class DeviceYcCardInfo(
    val iccid: String? = null,
    val imsi: String? = null,
    val isdn: String? = null,
    val carrier: Int = 0,
    val realname: Boolean = false
)
