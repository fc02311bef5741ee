package com.obnotec.zliot.data.model

/**
 * 反馈/求助记录分页请求
 */
data class FeedbackPageRequest(
    val pageNum: Int = 1,
    val pageSize: Int = 30,
    val iccid: String? = null,
)
