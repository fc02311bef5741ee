/*
 * Fetches expiring coupons via Api.service on the IO dispatcher, with an untyped request and
 * reply.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 获取即将过期的优惠券
suspend fun couponAppGetExpiring(request: Any): BaseResponse<Any> {
    return withContext(Dispatchers.IO) {
        Api.service.couponAppGetExpiring(request)
    }
}
