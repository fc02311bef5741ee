package com.obnotec.zliot.data.model

/**
 * 获取用户随机昵称-响应实体
 */
data class GetUserRandomNickResponse(
    val data: String // 随机生成的昵称
)
