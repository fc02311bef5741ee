/*
 * Forwards the caller's string map unchanged to Api.service and returns the super-member info
 * response as is.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SuperMemberInfoResponse

// 获取会员信息
suspend fun getSuperMemberInfo(
    request: Map<String, String>
): BaseResponse<SuperMemberInfoResponse> {
    return Api.service.getSuperMemberInfo(request)
}
