/*
 * Fetches a device's card status and, when data is present, returns a copy whose data has passed
 * through withIccidShowFallbackFromRaw.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.withIccidShowFallbackFromRaw

suspend fun getCardStatusByDevice(deviceImei: String) =
    Api.service.deviceAppGetCardStatus(
        mapOf("deviceImei" to deviceImei)
    ).let { response ->
        val data = response.data ?: return@let response
        response.copy(data = data.withIccidShowFallbackFromRaw())
    }
