/*
 * Wraps one nullable reply flag, defaulting to null when absent.
 */
package com.obnotec.zliot.data.model

data class FeedbackFlagResponse(
    /** 是否已回复；可能为空 */
    val hasReply: Boolean? = null,
)
