package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeviceLogPageRequest
import com.obnotec.zliot.data.model.DeviceLogPageResponse

/**
 * 设备日志分页列表。
 */
suspend fun deviceAppLogPage(request: DeviceLogPageRequest): BaseResponse<DeviceLogPageResponse> =
    Api.service.deviceAppLogPage(request)
