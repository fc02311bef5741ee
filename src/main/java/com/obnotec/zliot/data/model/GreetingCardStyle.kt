/*
 * Holds a greeting card style's required id and name, with optional description.
 */
package com.obnotec.zliot.data.model

data class GreetingCardStyle(
    val id: String, // 祝福卡样式ID
    val name: String, // 名称
    val description: String? = null // 描述
)
