/*
 * Carries a plan response's ids, title, remark, type codes and an optional list of SetmealItem
 * entries.
 */
package com.obnotec.zliot.data.model

data class VipSetmealResponse(
    val id: String? = null,
    val rechargeCenterId: String? = null,
    val title: String? = null,
    val remark: String? = null,
    val setmealType: Int = 0,
    val vipType: Int? = null,
    val conStoreGratiaSetmealDetailList: List<SetmealItem>? = null
)
