/*
 * Fetches a list of folded setmeal details for a device, passing the same three keys through
 * Api.buildMap as getDiscountSetmealGroup.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.FoldSetmealResponse

/**
 * 查询折叠套餐详情
 */
suspend fun getFoldSetmealDetail(
    deviceImei: String,
    isProxyCharging: Int,
    filterCouponId: String,
): BaseResponse<List<FoldSetmealResponse>> {
    val params = Api.buildMap(
        "deviceImei" to deviceImei,
        "isProxyCharging" to isProxyCharging,
        "filterCouponId" to filterCouponId
    )
    return Api.service.getFoldSetmealDetail(params)
}
