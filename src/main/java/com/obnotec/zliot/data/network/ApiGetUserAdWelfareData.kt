/*
 * Fetches ad-welfare data by sending an empty map to Api.service, so callers supply no filters.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UserAdWelfareDataResponse

// 获取广告福利数据
suspend fun getUserAdWelfareData(): BaseResponse<UserAdWelfareDataResponse> {
    return Api.service.getUserAdWelfareData(emptyMap<String, String>())
}
