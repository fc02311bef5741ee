/*
 * Fetches the greeting card styles as a list by handing the caller's map to the service, with no
 * keys added or checked.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.GreetingCardStyle

/**
 * 获取贺卡样式
 */
internal suspend fun apiGetGreetingCardStyle(request: Map<String, String>): BaseResponse<List<GreetingCardStyle>> {
    return Api.service.getGreetingCardStyle(request)
}
