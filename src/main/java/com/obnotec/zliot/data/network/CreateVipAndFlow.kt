package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PaymentCreateOrderResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 接口：创建VIP服务/流量包套餐订单
 * 
 * @param imei 设备IMEI
 * @param iccid 设备iccid
 * @param setmealId 套餐ID
 * @param setmealGroupId 套餐组id
 * @return PaymentCreateOrderResponse 订单创建结果
 */
suspend fun createVipAndFlow(
    imei: String,
    iccid: String,
    setmealId: String,
    setmealGroupId: String
): BaseResponse<PaymentCreateOrderResponse> {
    // Building the map and making the call both run on the IO dispatcher.
    return withContext(Dispatchers.IO) {
        // All four values are sent under these exact keys, as given, with no blank or format check
        // here.
        val params = Api.buildMap(
            "imei" to imei,
            "iccid" to iccid,
            "setmealId" to setmealId,
            "setmealGroupId" to setmealGroupId
        )
        Api.service.createVipAndFlow(params)
    }
}
