/*
 * Requests advert entries for one show place, user and device.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SplashAdvertResponse

suspend fun getBannerList(
    showPlace: Int,
    userId: String,
    deviceImei: String,
): BaseResponse<SplashAdvertResponse> {
    // Paging is fixed to the first page of 100, so entries beyond the first 100 are never
    // requested.
    return Api.service.pageAdvert(
        mapOf(
            "pageNum" to 1,
            "pageSize" to 100,
            "showPlace" to showPlace,
            "userId" to userId,
            "deviceImei" to deviceImei,
        ),
    )
}
