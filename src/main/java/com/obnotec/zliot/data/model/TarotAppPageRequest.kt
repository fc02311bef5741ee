/*
 * Paging parameters; any value left out defaults to page 1 with size 10.
 */
package com.obnotec.zliot.data.model

data class TarotAppPageRequest(
    val page: Int = 1,
    val size: Int = 10
)
