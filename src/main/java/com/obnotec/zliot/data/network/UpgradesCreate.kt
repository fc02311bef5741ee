/*
 * Forwards an upgrade-mode creation request to Api.service and returns the wrapped creation
 * response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UpgradesCreateRequest
import com.obnotec.zliot.data.model.UpgradesCreateResponse

/**
 * 创建升级模式
 * @param request 升级模式请求
 * @return 创建结果
 */
suspend fun upgradesCreate(request: UpgradesCreateRequest): BaseResponse<UpgradesCreateResponse> {
    // Failures from the service propagate uncaught to the suspending caller.
    return Api.service.upgradesCreate(request)
}
