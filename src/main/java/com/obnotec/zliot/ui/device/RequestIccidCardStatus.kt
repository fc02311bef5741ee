/*
 * Passes sn to the API's card-status-by-device lookup and returns its response unchanged.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.network.Api

internal suspend fun requestIccidCardStatus(sn: String): BaseResponse<DeviceHomeApiResponse> =
    Api.getCardStatusByDevice(sn)
