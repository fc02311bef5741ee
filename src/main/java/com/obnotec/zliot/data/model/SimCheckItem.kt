package com.obnotec.zliot.data.model

/**
 * SIM 卡检测项
 */
data class SimCheckItem(
    val checkItem: String? = null,
    val checkResult: String? = null,
    val checkStatus: Int = 0,
    val effectiveStart: Long? = null,
    val setmealName: String? = null
)
