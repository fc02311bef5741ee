/*
 * Passes the caller's string map to Api.service as is, adding and checking no keys, and returns
 * the reward-popup response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UserInfoRewardPopupShowResponse

suspend fun getUserInfoRewardPopupShow(request: Map<String, String>): BaseResponse<UserInfoRewardPopupShowResponse> {
    return Api.service.getUserInfoRewardPopupShow(request)
}
