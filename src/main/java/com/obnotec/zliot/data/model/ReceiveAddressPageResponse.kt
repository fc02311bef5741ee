/*
 * Wraps one page of ReceiveAddress records, with records staying null when the key is absent.
 */
package com.obnotec.zliot.data.model

data class ReceiveAddressPageResponse(
    val records: List<ReceiveAddress>? = null
)
