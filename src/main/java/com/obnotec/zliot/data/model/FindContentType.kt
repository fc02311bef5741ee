/*
 * Pairs a nullable id with a nullable content type label.
 */
package com.obnotec.zliot.data.model

data class FindContentType(
    val id: String? = null,
    val contentType: String? = null
)
