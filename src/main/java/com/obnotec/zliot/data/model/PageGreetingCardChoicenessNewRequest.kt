/*
 * Holds paging values: page defaults to 1, size to 10.
 */
package com.obnotec.zliot.data.model

data class PageGreetingCardChoicenessNewRequest(
    val page: Int = 1,
    val size: Int = 10
)
