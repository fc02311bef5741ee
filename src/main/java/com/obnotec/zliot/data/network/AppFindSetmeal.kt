package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.GratiaSetmealResponse

/**
 * 查询套餐信息
 *
 * @param deviceImei          设备IMEI号
 * @param setmealType         套餐类型
 * @param isProxyCharging     是否渠道扫码
 * @param filterCouponId      过滤优惠券ID
 * @return                    套餐列表响应
 */
suspend fun appFindSetmeal(
    deviceImei: String,
    setmealType: Int,
    isProxyCharging: Int,
    filterCouponId: String
): BaseResponse<GratiaSetmealResponse> {
    // Keys are the field names the service receives, so renaming one changes the request;
    // setmealType stays an Int here.
    val params = Api.buildMap(
        "deviceImei" to deviceImei,
        "setmealType" to setmealType,
        "isProxyCharging" to isProxyCharging,
        "filterCouponId" to filterCouponId
    )
    return Api.service.appFindSetmeal(params)
}
