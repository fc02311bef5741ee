package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * app设备数据库信息分页。
 */
suspend fun deviceAppDbPage(request: Any?): BaseResponse<Any> =
    Api.service.deviceAppDbPage(request)
