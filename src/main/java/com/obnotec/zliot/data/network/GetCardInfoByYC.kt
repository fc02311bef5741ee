/*
 * Fetches card info for a device, optionally scoped by province code.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeviceYcCardInfo

suspend fun getCardInfoByYC(
    deviceImei: String,
    provinceCode: String?
): BaseResponse<DeviceYcCardInfo> {
    val params = mutableMapOf<String, String>()
    params["deviceImei"] = deviceImei
    // A null, empty or whitespace-only province code is left out of the parameters rather than
    // sent.
    provinceCode?.takeIf { it.isNotBlank() }?.let { params["provinceCode"] = it }
    return Api.service.getCardInfoByYC(params)
}
