/*
 * One page of exchange history records, with page count and current page.
 */
package com.obnotec.zliot.data.model

data class ExchangeHistoryResponse(
    val records: List<ExchangeHistoryItem> = emptyList(),
    val pages: Int = 0,
    val current: Int = 0
)
