/*
 * Holds the inputs for creating an upgrade order; every field has a default, so callers pass only
 * the values that differ.
 */
package com.obnotec.zliot.data.model

/**
 * The two nullable fields and payOrderAddItem default to null, the other numbers default to 1 or
 * 0.0, and the strings default to empty, except source, which defaults to "2".
 */
data class UpgradesCreateRequest(
    val comboType: Int = 1,
    val upgradeOrderFlag: Int = 1,
    val originOrderDeduction: Double = 0.0,
    val originOrderCode: String = "",
    val id: String = "",
    val iccid: String = "",
    val deviceImei: String = "",
    val comboId: String = "",
    val comboName: String = "",
    val source: String = "2",
    val price: Double = 0.0,
    val actuallyMoney: Double = 0.0,
    val limitedTime: Long? = null,
    val limitedTimeDiscount: Double? = null,
    val payChannel: Int = 1,
    val payOrderAddItem: PayOrderAddItem? = null,
    val limitedTimeRange: Int = 1
)
