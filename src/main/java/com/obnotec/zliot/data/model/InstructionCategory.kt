/*
 * Groups instruction items under a type, and Gson fills list from the JSON key list, records or
 * instructionList.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class InstructionCategory(
    val type: Int = -1,
    val name: String = "",
    @SerializedName(value = "list", alternate = ["records", "instructionList"]) val list: List<InstructionItem>? = null
)
