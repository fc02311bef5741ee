package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * app设备OTA升级。
 */
suspend fun deviceAppOtaUpgrade(request: Any?): BaseResponse<Any> =
    Api.service.deviceAppOtaUpgrade(request)
