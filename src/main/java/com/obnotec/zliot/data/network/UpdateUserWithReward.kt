/*
 * Sends an update-user request through the shared Api.service and returns the wrapped reward
 * response as received.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UpdateUserRequest
import com.obnotec.zliot.data.model.UpdateUserResponse

/**
 * 更新用户信息（带奖励）
 * @param request 更新用户请求
 * @return 奖励信息
 */
suspend fun updateUserWithReward(request: UpdateUserRequest): BaseResponse<UpdateUserResponse> {
    // Nothing catches here, so any exception from the service call reaches the caller.
    return Api.service.updateUserWithReward(request)
}
