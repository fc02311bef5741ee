package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CouponPacketResponse

/**
 * @param deviceImei 设备IMEI
 */
suspend fun couponPacket(deviceImei: String): BaseResponse<CouponPacketResponse> =
    Api.service.couponPacket(deviceImei)
