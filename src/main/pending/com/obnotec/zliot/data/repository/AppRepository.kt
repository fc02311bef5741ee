package com.obnotec.zliot.data.repository

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.network.Api

class AppRepository {

    /**
     * 认证页刷新卡状态
     */
    suspend fun certifyPageRefresh(imei: String): BaseResponse<DeviceHomeApiResponse> =
        Api.getCardStatusByDevice(imei)
}
