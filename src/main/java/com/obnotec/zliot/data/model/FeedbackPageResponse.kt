package com.obnotec.zliot.data.model

/**
 * 分页结果：total + records[]
 */
data class FeedbackPageResponse(
    val total: Int,
    val records: List<FeedbackRecord>?,
)
