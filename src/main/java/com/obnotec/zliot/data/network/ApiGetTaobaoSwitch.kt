/*
 * Passes any request object straight to Api.service and returns a Boolean-typed switch response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

// 获取淘宝开关
suspend fun getTaobaoSwitch(request: Any): BaseResponse<Boolean> {
    return Api.service.getTaobaoSwitch(request)
}
