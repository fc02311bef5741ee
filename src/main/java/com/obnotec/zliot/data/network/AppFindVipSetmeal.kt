/*
 * Queries monthly-card packages for one device IMEI, passing along a coupon filter ID.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.VipSetmealResponse

/**
 * 查询月卡套餐
 *
 * @param deviceImei          设备IMEI号
 * @param filterCouponId      过滤优惠券ID
 * @return                    月卡套餐
 */
suspend fun appFindVipSetmeal(deviceImei: String, filterCouponId: String): BaseResponse<VipSetmealResponse> {
    // isCombinationPayment is always sent as 1; callers have no parameter to change it.
    val hashMap = Api.buildMap(
        "deviceImei" to deviceImei, "isCombinationPayment" to 1, "filterCouponId" to filterCouponId
    )
    return Api.service.appFindVipSetmeal(hashMap)
}
