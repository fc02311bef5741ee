package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 获取app设备OTA升级。
 */
suspend fun deviceAppGetOtaUpgrade(request: Any?): BaseResponse<Any> =
    Api.service.deviceAppGetOtaUpgrade(request)
