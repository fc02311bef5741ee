package com.obnotec.zliot.ui.device.certify

/**
 * 卡片信息数据类
 */
data class CardInfo(
    val iccid: String?,
    val iccidCarrier: Int,
    val realNameMethod: Int
)
