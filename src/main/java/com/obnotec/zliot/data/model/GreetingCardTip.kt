/*
 * Pairs a greeting card tip's id with its content; both are required.
 */
package com.obnotec.zliot.data.model

data class GreetingCardTip(
    val id: String, // 小贴士ID
    val content: String // 内容
)
