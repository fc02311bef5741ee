/*
 * Requests the coupon discount list for one device and tab through the shared service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CouponDiscountItem

suspend fun couponDiscountList(tabType: Int, deviceId: String, filterCouponId: String): BaseResponse<List<CouponDiscountItem>> {
    // All three arguments go out as named entries of one map.
    val map = Api.buildMap("tabType" to tabType, "deviceId" to deviceId, "filterCouponId" to filterCouponId)
    return Api.service.couponDiscountList(map)
}
