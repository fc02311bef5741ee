/*
 * Looks up device IP information by wrapping the IMEI in a single-entry map keyed deviceImei.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeviceIpInfo

/**
 * 查询设备 IP 信息
 */
suspend fun getDeviceIpInfo(deviceImei: String): BaseResponse<DeviceIpInfo> {
    val params = mapOf(
        "deviceImei" to deviceImei
    )
    return Api.service.getDeviceIpInfo(params)
}
