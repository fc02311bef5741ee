/*
 * Fetches a single greeting card user record, forwarding the caller's map to the service as it is.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.GreetingCardUserRecord

/**
 * 获取贺卡用户记录
 */
internal suspend fun apiGetGreetingCardUserRecord(request: Map<String, String>): BaseResponse<GreetingCardUserRecord> {
    return Api.service.getGreetingCardUserRecord(request)
}
