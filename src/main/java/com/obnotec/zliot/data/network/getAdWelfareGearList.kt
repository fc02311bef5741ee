/*
 * Fetches the ad-welfare gear list on the IO dispatcher; it takes no inputs, so the service call
 * gets an empty String map.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.AdWelfareGearListResponse
import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getAdWelfareGearList(): BaseResponse<AdWelfareGearListResponse> =
    withContext(Dispatchers.IO) {
        Api.service.getAdWelfareGearList(emptyMap<String, String>())
    }
