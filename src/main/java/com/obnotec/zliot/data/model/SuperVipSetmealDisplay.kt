/*
 * Pairs a SetmealItem with its group's id and title and two required prices, vipPrice and
 * salePrice.
 */
package com.obnotec.zliot.data.model

data class SuperVipSetmealDisplay(
    val groupId: String?,
    val groupTitle: String?,
    val item: SetmealItem,
    val vipPrice: Double,
    val salePrice: Double
)
