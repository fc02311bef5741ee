package com.obnotec.zliot.data.model

/**
 * 反馈/求助提交
 */
data class FeedbackEffectRequest(
    val type: Int?,
    val content: String?,
    val address: String?,
    val images: String?,
    val keepPhone: String?,
    val iccid: String?,
)
