/*
 * Holds one district entry that Gson fills from the JSON keys value, level and text.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class District(
    @SerializedName("value")
    val value: String,

    @SerializedName("level")
    val level: Int,

    @SerializedName("text")
    val text: String
)
