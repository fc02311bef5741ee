/*
 * Queries the device page API for the given user phone, passing the fixed values 1 and 99 in the
 * request.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DevicePageRequest
import com.obnotec.zliot.data.model.DevicePageResponse
import com.obnotec.zliot.data.network.Api

internal suspend fun requestDevicePage(userPhone: String): BaseResponse<DevicePageResponse> =
    Api.deviceAppPage(
        DevicePageRequest(
            1,
            99,
            userPhone,
        ),
    )
