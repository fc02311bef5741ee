/*
 * Submits a user-info reward request to the service on the IO dispatcher and returns the service's
 * typed reward response to the suspended caller.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SendUserInfoRewardRequest
import com.obnotec.zliot.data.model.SendUserInfoRewardResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 发送用户信息奖励 */
suspend fun sendUserInfoReward(request: SendUserInfoRewardRequest): BaseResponse<SendUserInfoRewardResponse> = withContext(Dispatchers.IO) {
    Api.service.sendUserInfoReward(request)
}
