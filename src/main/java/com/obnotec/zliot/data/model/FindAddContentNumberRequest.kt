/*
 * Carries a content id and a type that defaults to 1.
 */
package com.obnotec.zliot.data.model

data class FindAddContentNumberRequest(
    val contentId: String,
    val type: Int = 1
)
