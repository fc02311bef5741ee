package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DevicePageRequest
import com.obnotec.zliot.data.model.DevicePageResponse

/**
 * app设备分页列表。
 */
suspend fun deviceAppPage(request: DevicePageRequest): BaseResponse<DevicePageResponse> =
    Api.service.deviceAppPage(request)
