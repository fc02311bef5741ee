/*
 * Requests ad-welfare ad counts with no parameters; the result shares the
 * UserAdWelfareDataResponse type with getUserAdWelfareData.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UserAdWelfareDataResponse

// 获取广告福利次数
suspend fun getUserAdWelfareAdTimes(): BaseResponse<UserAdWelfareDataResponse> {
    return Api.service.getUserAdWelfareAdTimes(emptyMap<String, String>())
}
