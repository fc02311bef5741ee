package com.obnotec.zliot.data.model

/**
 * 检查用户是否存在响应
 */
data class CheckUserExistResponse(
    val exist: Boolean
)
