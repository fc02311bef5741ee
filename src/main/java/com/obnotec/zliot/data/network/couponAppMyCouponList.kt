/*
 * Loads the coupon list for a CouponListRequest via Api.service on the IO dispatcher and returns
 * the typed reply.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CouponListRequest
import com.obnotec.zliot.data.model.CouponListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 优惠券列表
suspend fun couponAppMyCouponList(request: CouponListRequest): BaseResponse<CouponListResponse> {
    return withContext(Dispatchers.IO) {
        // Errors reach the caller uncaught.
        Api.service.couponAppMyCouponList(request)
    }
}
