package com.obnotec.zliot.data.model

/**
 * 套餐内容。
 *
 * 解析：可为单对象或数组，统一解析为列表；见 [FoldSetmealListFlexibleDeserializer]。
 */
data class FoldSetmealResponse(
    val id: String? = null,
    val rechargeCenterId: String? = null,
    val title: String? = null,
    val remark: String? = null,
    val setmealType: Int = 0,
    val vipType: Int? = null,
    val isHighSpecification: Int = 0,
    val conStoreSetmealDetailList: List<SetmealItem>? = null,
)
