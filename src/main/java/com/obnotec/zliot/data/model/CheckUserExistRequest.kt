package com.obnotec.zliot.data.model

/**
 * 检查用户是否存在请求
 */
data class CheckUserExistRequest(
    val phone: String
)
