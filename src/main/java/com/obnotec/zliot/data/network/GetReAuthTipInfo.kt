package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ReAuthTipInfoRequest
import com.obnotec.zliot.data.model.ReAuthTipInfoResponse

/** 查询重新授权通知信息。 */
suspend fun getReAuthTipInfo(
    deviceImei: String
): BaseResponse<ReAuthTipInfoResponse> = Api.service.getReAuthTipInfo(
    ReAuthTipInfoRequest(deviceImei)
)
