/*
 * Sends the caller's string map to the service unchanged and returns its boolean response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 获取是否显示
 */
internal suspend fun apiGetGeneralCheckShow(request: Map<String, String>): BaseResponse<Boolean> {
    return Api.service.getGeneralCheckShow(request)
}
