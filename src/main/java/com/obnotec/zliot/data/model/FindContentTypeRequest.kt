/*
 * Wraps a single optional title, which stays null unless it is set.
 */
package com.obnotec.zliot.data.model

data class FindContentTypeRequest(
    val title: String? = null
)
