/*
 * Wraps a list of AppResource entries in one response object.
 */
package com.obnotec.zliot.data.model

data class TarotAppResourceResponse(
    val resources: List<AppResource>
)
