package com.obnotec.zliot.data.model

/**
 * 优惠套餐响应
 */
data class DiscountSetmealResponse(
    val id: String? = null,
    val rechargeCenterId: String? = null,
    val title: String? = null,
    val remark: String? = null,
    val conStoreGratiaSetmealDetailList: List<SetmealItem>? = null
)
