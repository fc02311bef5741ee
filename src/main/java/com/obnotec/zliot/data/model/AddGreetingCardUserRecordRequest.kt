/*
 * Request data for recording a user's greeting card, where every field is optional and defaults to
 * null.
 */
package com.obnotec.zliot.data.model

data class AddGreetingCardUserRecordRequest(
    val templateId: String? = null,
    val content: String? = null,
    val greetingCardType: Int? = null,
    val backdropImageUrl: String? = null,
    val musicUrl: String? = null,
    val cozeMusicUrl: String? = null,
    val tipMsg: String? = null,
    val styleId: String? = null
)
