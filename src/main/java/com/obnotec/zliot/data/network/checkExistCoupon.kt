/*
 * Asks Api.service whether a coupon exists, running off the caller's thread, and returns its
 * Int-typed reply as is.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 检查是否存在优惠券
suspend fun checkExistCoupon(request: Map<String, String>): BaseResponse<Int> {
    return withContext(Dispatchers.IO) {
        Api.service.checkExistCoupon(request)
    }
}
