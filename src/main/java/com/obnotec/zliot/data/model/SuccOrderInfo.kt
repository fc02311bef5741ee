/*
 * Carries only an order code, which is required and non-null.
 */
package com.obnotec.zliot.data.model

data class SuccOrderInfo(
    val orderCode: String,
)
