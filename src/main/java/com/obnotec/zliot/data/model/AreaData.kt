package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

/**
 * 行政区划树节点。
 */
data class AreaData(
    /** 行政区划代码 */
    @SerializedName("value") val value: String,
    /** 层级 */
    @SerializedName("level") val level: Int,
    /** 行政区划名称 */
    @SerializedName("text") val text: String,
    /** 子节点 */
    @SerializedName("children") val children: List<AreaData>? = null,
)
