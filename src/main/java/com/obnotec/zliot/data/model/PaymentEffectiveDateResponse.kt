/*
 * Holds three optional date or time strings, all null by default.
 */
package com.obnotec.zliot.data.model

data class PaymentEffectiveDateResponse(
    val effectiveDateStart: String? = null,
    val effectiveDate: String? = null,
    val effectTime: String? = null
)
