package com.obnotec.zliot.data.model

import java.io.Serializable

/**
 * 满减规则列表项
 */
data class FullReductionItem(
    val fullMoney: Double = 0.0,
    val reductionMoney: Double = 0.0
) : Serializable
