package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * @param deviceImei 设备IMEI
 */
suspend fun couponPacketLiveOn(deviceImei: String): BaseResponse<Any> =
    Api.service.couponPacketLiveOn(deviceImei)
