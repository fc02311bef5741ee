/*
 * Opens a monthly card for a device via the service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PaymentVipBuyResponse

/**
 * 开通月卡
 *
 * @param setmealType 套餐类型
 * @param deviceImei 设备imei
 */
suspend fun appVipBuy(setmealType: Int, deviceImei: String): BaseResponse<PaymentVipBuyResponse> {
    // setmealType is converted to a string before sending, whereas appFindSetmeal sends it as an
    // Int.
    val hashMap = Api.buildMap(
        "setmealType" to setmealType.toString(), "deviceImei" to deviceImei
    )
    return Api.service.appVipBuy(hashMap)
}
