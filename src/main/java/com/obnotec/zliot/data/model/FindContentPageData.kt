/*
 * Holds one page of results as a total count and a nullable list of records.
 */
package com.obnotec.zliot.data.model

data class FindContentPageData(
    val total: Int = 0,
    val records: List<FindContentItem>? = null
)
