package com.obnotec.zliot.data.model

/**
 * 卡片实名信息
 */
data class CertifyCardInfo(
    val iccid: String? = null,            // ICCID
    val iccidCarrier: Int = 0,             // 运营商类型
    val realNameMethod: Int = 0            // 实名方式
)
