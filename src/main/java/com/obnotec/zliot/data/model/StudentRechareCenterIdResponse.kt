package com.obnotec.zliot.data.model

/**
 * 获取充值中心ID的response
 */
data class StudentRechareCenterIdResponse(
    val status: Boolean? = null,
    val id: String? = null
)
