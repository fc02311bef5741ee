/*
 * Passes a coupon request straight to the API service, returning its string response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.GetCouponRequest

/**
 * 通用获取优惠券
 */
suspend fun getCoupon(request: GetCouponRequest): BaseResponse<String> {
    return Api.service.getCoupon(request)
}
