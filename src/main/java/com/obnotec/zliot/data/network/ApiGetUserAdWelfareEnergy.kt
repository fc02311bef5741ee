/*
 * Fetches ad-welfare energy with an empty map; unlike the ad-times and data calls, it returns
 * UserAdWelfareEnergyResponse.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UserAdWelfareEnergyResponse

// 获取广告福利能量
suspend fun getUserAdWelfareEnergy(): BaseResponse<UserAdWelfareEnergyResponse> {
    return Api.service.getUserAdWelfareEnergy(emptyMap<String, String>())
}
