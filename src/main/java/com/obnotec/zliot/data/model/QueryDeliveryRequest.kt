/*
 * All four fields are nullable and default to null, so callers may fill any subset.
 */
package com.obnotec.zliot.data.model

data class QueryDeliveryRequest(
    val freeReturnRecordId: Long? = null,
    val nu: String? = null,
    val lcId: String? = null,

    val receiverPhone: String? = null
)
