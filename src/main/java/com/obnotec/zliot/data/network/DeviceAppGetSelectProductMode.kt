package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SelectProductModeResponse

/**
 * 获取产品型号选项列表，请求参数为空。
 */
suspend fun deviceAppGetSelectProductMode(): BaseResponse<List<SelectProductModeResponse>> =
    Api.service.deviceAppGetSelectProductMode(emptyMap())
