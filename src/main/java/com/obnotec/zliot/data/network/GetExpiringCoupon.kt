/*
 * Fetches soon-to-expire coupons, passing the caller-built string map to the API service as given.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ExpiringCouponResponse

/**
 * 查询即将过期的优惠券
 */
suspend fun getExpiringCoupon(request: Map<String, String>): BaseResponse<ExpiringCouponResponse> {
    return Api.service.getExpiringCoupon(request)
}
