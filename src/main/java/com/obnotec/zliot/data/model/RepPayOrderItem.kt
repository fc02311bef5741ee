/*
 * Carries one pay order item: order and item codes, money amounts, status and channel codes,
 * device identifiers and store name.
 */
package com.obnotec.zliot.data.model

/**
 * Every field defaults to null, so absent values stay null.
 */
data class RepPayOrderItem(
    val setmealContent: String? = null,
    val actuallyMoney: Double? = null,
    val comboName: String? = null,
    val discount: Double? = null,
    val iccid: String? = null,
    val imei: String? = null,
    val linePrice: Double? = null,
    val orderCode: String? = null,
    val orderItemCode: String? = null,
    val orderStatus: Int? = null,
    val payChannel: Int? = null,
    val payStatus: String? = null,
    val returnMoney: Double? = null,
    val source: String? = null,
    val storeName: String? = null
)
