/*
 * Response body for a single instruction: a title defaulting to empty, plus optional content.
 */
package com.obnotec.zliot.data.model

data class InstructionDetailResponse(
    val title: String = "",
    val content: String? = null
)
