/*
 * One instruction list entry, holding an id and a title that both default to empty.
 */
package com.obnotec.zliot.data.model

data class InstructionItem(
    val id: String = "",
    val title: String = ""
)
