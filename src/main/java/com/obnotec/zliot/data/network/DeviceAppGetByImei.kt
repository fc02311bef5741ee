package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.GetDeviceByImeiRequest

/**
 * 根据 imei 获取 app 设备详情。
 */
suspend fun deviceAppGetByImei(request: GetDeviceByImeiRequest): BaseResponse<DeviceHomeApiResponse> =
    Api.service.deviceAppGetByImei(request)
