/*
 * Instruction categories response: a status code, an optional message and a nullable category
 * list.
 */
package com.obnotec.zliot.data.model

data class InstructionResponse(
    val status: Int,
    val message: String?,
    val data: List<InstructionCategory>?
)
