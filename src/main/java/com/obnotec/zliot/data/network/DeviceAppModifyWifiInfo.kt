package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 修改设备WIFI信息。
 */
suspend fun deviceAppModifyWifiInfo(request: Any?): BaseResponse<Any> =
    Api.service.deviceAppModifyWifiInfo(request)
