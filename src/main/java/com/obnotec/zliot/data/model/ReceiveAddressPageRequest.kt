/*
 * Page query for addresses whose defaults ask for page 1 holding 99 records.
 */
package com.obnotec.zliot.data.model

data class ReceiveAddressPageRequest(
    val pageNum: Int = 1,
    val pageSize: Int = 99
)
