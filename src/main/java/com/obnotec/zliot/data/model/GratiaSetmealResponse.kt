package com.obnotec.zliot.data.model

/**
 * 赠送金套餐信息
 */
data class GratiaSetmealResponse(
    val id: String? = null,
    val rechargeCenterId: String? = null,
    val title: String? = null,
    val remark: String? = null,
    val isHighSpecification: Int = 0,
    val conStoreGratiaSetmealDetailList: List<SetmealItem>? = null
)
