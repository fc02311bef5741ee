/*
 * Claims a marketing coupon for a device by building, through Api.buildMap, a two-entry map of
 * device IMEI and marketing detail ID and handing it to the service on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ReceiveMarketingCouponResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 领取优惠券
 */
suspend fun receiveMarketingCoupon(
    deviceImei: String,
    marketingDetailId: String,
): BaseResponse<ReceiveMarketingCouponResponse> = withContext(Dispatchers.IO) {
    Api.service.receiveMarketingCoupon(Api.buildMap(
        "deviceImei" to deviceImei,
        "marketingDetailId" to marketingDetailId
    ))
}
