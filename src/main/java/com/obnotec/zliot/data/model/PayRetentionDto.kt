package com.obnotec.zliot.data.model

/** 支付前挽留 */
data class PayRetentionDto(
    val reductionMoney: Double? = null,
    val relatedIds: List<Long>? = null,
)
