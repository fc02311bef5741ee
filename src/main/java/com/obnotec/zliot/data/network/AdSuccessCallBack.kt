/*
 * Suspends while Api.service handles the ad success callback, passing the untyped request through
 * unchanged.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun adSuccessCallBack(request: Any): BaseResponse<Any> {
    return Api.service.adSuccessCallBack(request)
}
