/*
 * Passes the request map straight to the service and returns its configuration response unchanged.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 获取通用配置
 */
internal suspend fun apiGetGeneralConf(request: Map<String, String>): BaseResponse<BenefitsConfigResponse> {
    return Api.service.getGeneralConf(request)
}
