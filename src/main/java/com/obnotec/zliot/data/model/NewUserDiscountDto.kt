package com.obnotec.zliot.data.model

/** 新用户优惠描述 */
data class NewUserDiscountDto(
    val fullMoney: Double? = null,
    val reductionMoney: Double? = null,
    val title: String? = null,
    val label: String? = null
)
