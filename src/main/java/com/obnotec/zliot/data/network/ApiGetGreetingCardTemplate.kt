/*
 * Fetches the greeting card templates as a list, passing the request map to the service without
 * adding, removing or validating keys.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.GreetingCardTemplate

/**
 * 获取贺卡模板
 */
internal suspend fun apiGetGreetingCardTemplate(request: Map<String, String>): BaseResponse<List<GreetingCardTemplate>> {
    return Api.service.getGreetingCardTemplate(request)
}
