package com.obnotec.zliot.data.model

/**
 * Result of the pre-change check.
 */
data class PreChangeNewResult(
    val status: Int? = null,
)
