/*
 * Names a record by id; all other fields may be null.
 */
package com.obnotec.zliot.data.model

data class UpdateGreetingCardUserRecordRequest(
    val id: String,
    val content: String? = null,
    val backdropImageUrl: String? = null,
    val musicUrl: String? = null,
    val cozeMusicUrl: String? = null
)
