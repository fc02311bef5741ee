/*
 * Holds one user's greeting card record, where only id, greetingCardType and status are required
 * and every other field may be null.
 */
package com.obnotec.zliot.data.model

data class GreetingCardUserRecord(
    val id: String,
    val greetingCardType: Int,
    val cozeMusicUrl: String? = null,
    val musicUrl: String? = null,
    val backdropImageUrl: String? = null,
    val status: Int,
    val content: String? = null,
    val templateId: String? = null,
    val tipMsg: String? = null,
    val styleId: String? = null // 风格ID
)
