/*
 * Fetches the greeting card tips as a list by forwarding the request map unchanged to the service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.GreetingCardTip

/**
 * 获取贺卡提示语
 */
internal suspend fun apiGetGreetingCardTips(request: Map<String, String>): BaseResponse<List<GreetingCardTip>> {
    return Api.service.getGreetingCardTips(request)
}
