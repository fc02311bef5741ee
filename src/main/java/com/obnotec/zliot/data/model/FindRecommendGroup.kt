/*
 * Groups a content type id and label with its nullable list of items.
 */
package com.obnotec.zliot.data.model

data class FindRecommendGroup(
    val contentTypeId: String? = null,
    val contentType: String? = null,
    val contentList: List<FindContentItem>? = null
)
