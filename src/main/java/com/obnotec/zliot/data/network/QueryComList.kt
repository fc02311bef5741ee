/*
 * Fetches the logistics company list; the call takes no arguments, so an empty map is sent to the
 * service on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.LogisticsCompany
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 查询物流公司列表
 *
 * 无需请求参数
 */
suspend fun queryComList(): BaseResponse<List<LogisticsCompany>> = withContext(Dispatchers.IO) {
    Api.service.queryComList(emptyMap())
}
