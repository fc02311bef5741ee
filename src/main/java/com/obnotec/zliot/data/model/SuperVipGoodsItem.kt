/*
 * Holds one goods entry: id, name, logo and two optional prices, all defaulted for no-argument
 * construction.
 */
package com.obnotec.zliot.data.model

data class SuperVipGoodsItem(
    val id: Long = 0,
    val goodsName: String? = null,
    val goodLogo: String? = null,
    val scoreActualPrice: Double? = null,
    val showLinePrice: Double? = null
)
