/*
 * Wraps one nullable order code, nested in PaymentCreateOrderResponse as succ.
 */
package com.obnotec.zliot.data.model

data class PaymentOrderSucc(
    val orderCode: String? = null
)
