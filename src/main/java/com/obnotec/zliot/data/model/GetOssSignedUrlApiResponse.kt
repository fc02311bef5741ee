/*
 * Models a signed-URL reply whose URL is either nested in data or at the top level.
 */
package com.obnotec.zliot.data.model

data class GetOssSignedUrlApiResponse(
    val status: Int? = null,
    val msg: String? = null,
    val data: GetOssFileUrlResponse? = null,
    val url: String? = null
) {
    /**
     * Prefers a non-null data.url even if it is blank, then a non-blank top-level url, else null.
     */
    fun resolveFileUrl(): String? = data?.url ?: url?.takeIf { it.isNotBlank() }
}
