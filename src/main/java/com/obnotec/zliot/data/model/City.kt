/*
 * Gson-mapped city node read from the JSON keys value, level, text and children, where children
 * holds District entries or is null.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class City(
    @SerializedName("value")
    val value: String,
    
    @SerializedName("level")
    val level: Int,
    
    @SerializedName("text")
    val text: String,
    
    @SerializedName("children")
    val children: List<District>? = null
)
