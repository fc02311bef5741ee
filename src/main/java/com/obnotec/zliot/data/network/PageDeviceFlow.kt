/*
 * Loads one page of flow records for a device, identified by its IMEI.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeviceFlowPageRequest
import com.obnotec.zliot.data.model.DeviceFlowPageResponse

/**
 * The three arguments go positionally into DeviceFlowPageRequest, so swapping pageNum and pageSize
 * at a call site still compiles but requests the wrong page.
 */
suspend fun pageDeviceFlow(deviceImei:String, pageNum:Int, pageSize:Int): BaseResponse<DeviceFlowPageResponse> = Api.service.pageDeviceFlow(DeviceFlowPageRequest(deviceImei, pageNum, pageSize))
