/*
 * Immutable value holding a device flow id, a Double amount and an Int pay channel code.
 */
package com.obnotec.zliot.data.model

data class Create5GhzOrderRequest(
    val deviceFlowId: String,
    val actuallyMoney: Double,
    val payChannel: Int
)
