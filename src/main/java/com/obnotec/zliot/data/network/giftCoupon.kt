/*
 * Gifts a coupon for the given device id, running the service call on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 赠送优惠券
 */
suspend fun giftCoupon(deviceId: String) = withContext(Dispatchers.IO) {
    Api.service.giftCoupon(deviceId)
}
