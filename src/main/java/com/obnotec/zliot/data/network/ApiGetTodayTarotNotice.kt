/*
 * Relays an untyped request to Api.service; callers must cast the Any payload themselves.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

//获取今日塔罗（塔罗通知）
suspend fun getTodayTarotNotice(request: Any): BaseResponse<Any> {
    return Api.service.getTodayTarotNotice(request)
}
