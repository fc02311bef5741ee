/*
 * Asks the API service which coupons might apply to the given iccids, passing both arguments
 * through unchanged.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CouponMaybeUseItem

/**
 * 根据iccid 查询可能的优惠券
 */
suspend fun getCouponMaybeUseList(
    iccids: String,
    isProxyCharging: Int,
): BaseResponse<List<CouponMaybeUseItem>> {
    return Api.service.getCouponMaybeUseList(iccids, isProxyCharging)
}
