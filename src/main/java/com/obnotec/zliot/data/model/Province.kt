/*
 * Gson maps the JSON keys value, level and text onto a province node with nested City children.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class Province(
    @SerializedName("value") val value: String,
    @SerializedName("level") val level: Int,
    @SerializedName("text") val text: String,
    @SerializedName("children") val children: List<City>? = null
)
