/*
 * A page of instruction entries returned together with a total count.
 */
package com.obnotec.zliot.data.model

data class InstructionPageResponse(
    val total: Long,
    val records: List<InstructionItem>
)
