package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UpdateVersionRequest

/**
 * 更新版本
 * @param request 版本更新请求
 * @return 操作结果
 */
suspend fun updateVersion(request: UpdateVersionRequest): BaseResponse<String> {
    // Delegates directly to the service; the reply body is a String.
    return Api.service.updateVersion(request)
}
