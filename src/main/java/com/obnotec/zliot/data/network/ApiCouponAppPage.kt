/*
 * Passes any request object unchanged to the shared service and returns one wrapped coupon list
 * page.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CouponListData

suspend fun couponAppPage(request: Any): BaseResponse<CouponListData> {
    return Api.service.couponAppPage(request)
}
