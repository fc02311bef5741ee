package com.obnotec.zliot.ui.device.certify

/**
 * 认证显示信息数据类
 */
data class CertificationDisplayInfo(
    val displayNumber: String,
    val cardNumberLabelRes: Int,
    val copySuccessRes: Int
)
