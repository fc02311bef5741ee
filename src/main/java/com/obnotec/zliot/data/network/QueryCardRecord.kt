/*
 * Retrieves card purchase records by passing the typed request straight to the service, with the
 * IO dispatcher keeping the call off the caller's thread.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CardRecordRequest
import com.obnotec.zliot.data.model.CardRecordResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 购卡记录查询
 *
 * @param request 购卡记录请求
 */
suspend fun queryCardRecord(
    request: CardRecordRequest
): BaseResponse<CardRecordResponse> = withContext(Dispatchers.IO) {
    Api.service.queryCardRecord(request)
}
