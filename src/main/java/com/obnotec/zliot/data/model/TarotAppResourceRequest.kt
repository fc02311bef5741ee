/*
 * Resource query whose optional type is null whenever the caller leaves it out.
 */
package com.obnotec.zliot.data.model

data class TarotAppResourceRequest(
    val type: String? = null
)
