package com.obnotec.zliot.data.model

/**
 * SIM 卡检测响应
 */
data class SimCheckResponse(
    val simExceptionCount: Int = 0,
    val deviceCheckList: List<SimCheckItem>? = null
)
