/*
 * Order-submission request body where orderCode, payType and actuallyMoney must be given and the
 * other fields have defaults.
 */
package com.obnotec.zliot.data.model

data class SubmitBalanceOrderRequest(
    val orderCode: String,
    val payType: String,
    val supportLianLian: Int = 1,
    val actuallyMoney: Double,
    val channel: Int = 1,
    val orderType: Int? = null,
)
