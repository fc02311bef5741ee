/*
 * Generic response wrapper pairing a status code and message with an optional payload.
 */
package com.obnotec.zliot.data.model

/**
 * 通用响应模型
 */
data class BaseResponse<T>(
    val SUCCESS_CODE: Int = 0,
    val status: Int,
    val msg: String,
    val data: T?
    ) {
    companion object {
        const val SUCCESS = 0
    }
}
