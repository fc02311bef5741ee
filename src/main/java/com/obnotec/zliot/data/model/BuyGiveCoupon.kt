/*
 * Fetches the coupons given with a purchase, keyed by order code, through a service call on the IO
 * dispatcher.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CouponInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 购买赠送的优惠券
 */
suspend fun buyGiveCoupon(orderCode: String): BaseResponse<List<CouponInfo>> = withContext(Dispatchers.IO) {
    // The order code is passed along without any check.
    Api.service.buyGiveCoupon(orderCode)
}
