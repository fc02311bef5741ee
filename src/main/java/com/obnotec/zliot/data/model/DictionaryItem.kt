package com.obnotec.zliot.data.model

/**
 * 字典数据项
 */
data class DictionaryItem(
    val label: String? = null,
    val value: String? = null,
    val type: String? = null,
    val sort: Int = 0
)
