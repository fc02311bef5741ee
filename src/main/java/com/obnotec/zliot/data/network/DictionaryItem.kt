package com.obnotec.zliot.data.network

/**
 * 单条字典
 */
data class DictionaryItem(
    val id: String? = null,
    val type: String? = null,
    val label: String? = null,
    val value: String? = null,
    val sort: Int = 0,
    val remark: String? = null
)
