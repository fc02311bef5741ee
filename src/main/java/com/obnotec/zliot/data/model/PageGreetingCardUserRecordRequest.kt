/*
 * Holds page, size and an optional greetingCardType, which defaults to null.
 */
package com.obnotec.zliot.data.model

data class PageGreetingCardUserRecordRequest(
    val page: Int = 1,
    val size: Int = 10,
    val greetingCardType: Int? = null
)
