package com.obnotec.zliot.data.model

/**
 * 反馈/求助记录（分页 records 中每一项）
 */
data class FeedbackRecord(
    val id: Int,
    val type: String?,
    val content: String?,
    /** 报修照片地址：数组，或单字段逗号分隔的多张 URL；见 [FeedbackRecord.imageUrlList] */
    val images: List<String>? = null,
    val address: String?,
    val keepPhone: String?,
    val status: Int?,
    val replyContent: String?,
    val createTime: String?,
    val replyTime: String?,
)
