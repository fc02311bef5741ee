package com.obnotec.zliot.data.model

/**
 * Data class equality compares all four fields; absent description or thumbnailUrl is null.
 */
data class GreetingCardTemplate(
    val id: String, // 祝福卡模板ID
    val name: String, // 名称
    val description: String? = null, // 描述
    val thumbnailUrl: String? = null // 缩略图URL
)
