package com.obnotec.zliot.data.model

// 设置用户密码接口响应体模型（成员为success/message）
data class SetUserPasswordResponse(
    val success: Boolean,     // 操作是否成功
    val message: String? = null // 结果提示（可能为null）
)
