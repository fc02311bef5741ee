package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SwitchStatusResponse

/**
 * 获取app设备开关。
 * 请求参数：{ "deviceImei": 设备imei }
 */
suspend fun deviceAppGetSwitch(deviceImei: String): BaseResponse<SwitchStatusResponse> =
    Api.service.deviceAppGetSwitch(mapOf("deviceImei" to deviceImei))
