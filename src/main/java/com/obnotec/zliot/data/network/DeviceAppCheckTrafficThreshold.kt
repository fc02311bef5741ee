/*
 * Checks a target card's traffic threshold by building a string map from the IMEI and card number,
 * then querying the service on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 接口：检查目标卡流量阈值
 * @param deviceImei 设备imei
 * @param switchTargetCard 要切换的目标卡
 * @return BaseResponse<Int> 阈值检查结果
 */
suspend fun deviceAppCheckTrafficThreshold(
    deviceImei: String,
    switchTargetCard: Int
): BaseResponse<Int> {
    return withContext(Dispatchers.IO) {
        // The card number is sent as text, so 2 becomes "2".
        val params = mapOf(
            "deviceImei" to deviceImei,
            "switchTargetCard" to switchTargetCard.toString()
        )
        Api.service.deviceAppCheckTrafficThreshold(params)
    }
}
