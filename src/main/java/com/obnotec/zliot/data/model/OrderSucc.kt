/*
 * Carries the order code, which defaults to an empty string rather than null.
 */
package com.obnotec.zliot.data.model

data class OrderSucc(
    val orderCode: String = ""
)
