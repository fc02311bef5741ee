/*
 * Binds a device by sending an AddDeviceRequest to the service on the IO dispatcher; the typed
 * reply carries device home data.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.AddDeviceRequest
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 接口：绑定设备/添加设备
 * @param request 绑定设备请求参数
 * @return BaseResponse<DeviceHomeApiResponse> API响应
 */
suspend fun deviceAppAdd(request: AddDeviceRequest): BaseResponse<DeviceHomeApiResponse> {
    return withContext(Dispatchers.IO) {
        // Errors from this call are not caught here.
        Api.service.deviceAppAdd(request)
    }
}
