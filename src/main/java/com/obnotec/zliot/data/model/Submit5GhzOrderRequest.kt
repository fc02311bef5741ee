/*
 * Request body for submitting an order payment; only orderCode and payType must be given.
 */
package com.obnotec.zliot.data.model

data class Submit5GhzOrderRequest(
    val orderCode: String,
    val payType: String,
    val deviceFlowId: String? = null,
    val supportLianLian: Int? = null,
    val actuallyMoney: Double? = null,
    val upgradeFlag: String? = null,
)
