/*
 * Fetches the coupon-center image as a string by sending an empty parameter map on the IO
 * dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 查询领券中心图片
 *
 * 无需请求参数
 */
suspend fun queryCouponCenterImage(): BaseResponse<String> = withContext(Dispatchers.IO) {
    Api.service.queryCouponCenterImage(emptyMap())
}
