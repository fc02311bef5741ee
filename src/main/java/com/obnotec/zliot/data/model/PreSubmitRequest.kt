/*
 * Holds a required payType string and an optional supportLianLian integer that defaults to null.
 */
package com.obnotec.zliot.data.model

data class PreSubmitRequest(
    val supportLianLian: Int? = null,
    val payType: String
)
