/*
 * Holds one featured greeting card: required id and name, optional description and thumbnail.
 */
package com.obnotec.zliot.data.model

data class GreetingCardChoiceness(
    val id: String, // 精选祝福卡ID
    val name: String, // 名称
    val description: String? = null, // 描述
    val thumbnailUrl: String? = null // 缩略图URL
)
