/*
 * Looks up a device's account balance by wrapping the IMEI in a one-entry parameter map and
 * calling the service on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.AccountBalance
import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 查询设备账户余额
 *
 * @param deviceImei 设备IMEI号
 */
suspend fun queryAccountBalance(deviceImei: String): BaseResponse<AccountBalance> = withContext(Dispatchers.IO) {
    val params = mapOf(
        "deviceImei" to deviceImei
    )
    Api.service.queryAccountBalance(params)
}
