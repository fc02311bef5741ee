/*
 * Fetches the manual home article list from Api.service without any parameters.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 获取说明书首页列表
 * @return 首页文章列表
 */
suspend fun userManualHome(): BaseResponse<List<UserManualItem>> {
    return Api.service.userManualHome()
}
