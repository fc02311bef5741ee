package com.obnotec.zliot.data.model

/**
 * 字典数据响应
 */
data class DictionaryResponse(
    val data: String? = null
)
