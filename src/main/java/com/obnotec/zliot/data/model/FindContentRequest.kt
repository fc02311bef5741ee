/*
 * Builds a paged content query whose defaults ask for page 1, 10 items, status 1.
 */
package com.obnotec.zliot.data.model

data class FindContentRequest(
    val pageNum: Int = 1,
    val pageSize: Int = 10,
    val userId: String? = null,
    val status: Int = 1,
    val title: String? = null,
    val contentTypeId: String? = null
)
