/*
 * Requests the balance list, sending the device IMEI and ICCID as map parameters.
 */
package com.obnotec.zliot.data.network

suspend fun getBalanceList(
    deviceImei: String,
    iccid: String
) = Api.service.getBalanceList(
        mapOf("deviceImei" to deviceImei, "iccid" to iccid)
    )
