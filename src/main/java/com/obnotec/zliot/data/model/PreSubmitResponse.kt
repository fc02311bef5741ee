/*
 * Carries only a nullable payType, which defaults to null when not supplied.
 */
package com.obnotec.zliot.data.model

data class PreSubmitResponse(
    val payType: String? = null
)
