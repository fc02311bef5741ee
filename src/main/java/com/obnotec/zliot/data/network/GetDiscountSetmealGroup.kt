/*
 * Requests the grouped discount setmeal list for one device through the API service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DiscountSetmealResponse

/**
 * 查询优惠套餐分组列表
 */
suspend fun getDiscountSetmealGroup(
    deviceImei: String,
    isProxyCharging: Int,
    filterCouponId: String,
): BaseResponse<DiscountSetmealResponse> {
    // isProxyCharging is an Int here, so Api.buildMap receives mixed value types.
    val params = Api.buildMap(
        "deviceImei" to deviceImei,
        "isProxyCharging" to isProxyCharging,
        "filterCouponId" to filterCouponId
    )
    return Api.service.getDiscountSetmealGroup(params)
}
