/*
 * Suspends while Api.service handles the account-information request; the map passes through
 * unchanged, so the caller builds every parameter.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UserAccountInformationResponse

/**
 * 获取用户账户信息
 * @param request 请求参数
 * @return 用户账户信息响应
 */
suspend fun getUserAccountInformation(
    request: Map<String, String>
): BaseResponse<UserAccountInformationResponse> {
    return Api.service.getUserAccountInformation(request)
}
