/*
 * Queries the payment effective date for an iccid and setmeal.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PaymentEffectiveDateResponse

suspend fun getEffectiveDate(
    iccidNumber: String?,
    setmealId: String?,
    isProxyCharging: Int?
): BaseResponse<PaymentEffectiveDateResponse> {
    val params = mutableMapOf<String, String>()
    // Null ids become empty strings, so both keys always exist.
    params["iccidNumber"] = iccidNumber.orEmpty()
    params["setmealId"] = setmealId.orEmpty()
    // Null omits this key; 1 would be sent as "1".
    isProxyCharging?.let { params["isProxyCharging"] = it.toString() }
    return Api.service.getEffectiveDate(params)
}
