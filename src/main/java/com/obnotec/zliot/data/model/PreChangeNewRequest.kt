package com.obnotec.zliot.data.model

/**
 * Request for the pre-change check.
 */
data class PreChangeNewRequest(
    val deviceId: String? = null,
)
