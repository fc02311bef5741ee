/*
 * Wraps exactly one non-null SuccOrderInfo, unlike the accel zone response whose fields are all
 * nullable.
 */
package com.obnotec.zliot.data.model

data class Create5GhzOrderResponse(
    val succ: SuccOrderInfo
)
