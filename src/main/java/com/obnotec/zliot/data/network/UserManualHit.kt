package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 手册点击
 * @param id 文章/分类 ID
 * @param type 点击类型
 * @return 操作结果
 */
suspend fun userManualHit(id: String, type: Int): BaseResponse<Any> {
    // The type is sent as a decimal string, e.g. 3 becomes "3".
    val params = mapOf(
        "id" to id,
        "type" to type.toString()
    )
    return Api.service.userManualHit(params)
}
