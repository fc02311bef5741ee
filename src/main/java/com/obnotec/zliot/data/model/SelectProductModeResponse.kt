/*
 * Wraps a single optional product mode string, null when absent.
 */
package com.obnotec.zliot.data.model

data class SelectProductModeResponse(
    val productMode: String? = null
)
