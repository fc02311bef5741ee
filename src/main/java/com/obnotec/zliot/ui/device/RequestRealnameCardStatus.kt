/*
 * Makes the same card-status-by-device call as requestIccidCardStatus and returns the response
 * unchanged.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.network.Api

internal suspend fun requestRealnameCardStatus(sn: String): BaseResponse<DeviceHomeApiResponse> =
    Api.getCardStatusByDevice(sn)
