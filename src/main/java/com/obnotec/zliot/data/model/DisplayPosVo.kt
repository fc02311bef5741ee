package com.obnotec.zliot.data.model

/**
 * 展示位信息
 */
data class DisplayPosVo(
    val id: String = "",
    val title: String? = null,
    val content: String? = null
)
