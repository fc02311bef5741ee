/*
 * Relays an untyped request to Api.service; the returned payload is typed only as Any.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

//获取塔罗解惑内容列表
suspend fun getTarotAugurList(request: Any): BaseResponse<Any> {
    return Api.service.getTarotAugurList(request)
}
