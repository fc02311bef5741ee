package com.obnotec.zliot.data.model

/**
 * 更换运营商网络响应
 */
data class ChangeISPResponse(
    val success: Boolean,
    val message: String
)
