/*
 * Wraps the activity-recharge request so callers pass the device IMEI, ICCID and coupon filter as
 * arguments instead of building the parameter map themselves.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.ActivityRechargeResponse
import com.obnotec.zliot.data.model.BaseResponse

suspend fun ApiService.getAppActivityRecharge(
    deviceImei: String,
    iccid: String,
    filterCouponId: String
): BaseResponse<ActivityRechargeResponse> {
    return getAppActivityRecharge(
        Api.buildMap(
            "deviceImei" to deviceImei,
            "iccid" to iccid,
            "filterCouponId" to filterCouponId
        )
    )
}
