/*
 * Loads work order records off the main thread, always sending an empty parameter map to
 * Api.service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.WorkOrderRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取工单列表
 * @return 工单列表
 */
suspend fun getWorkOrderRecordList(): BaseResponse<List<WorkOrderRecord>> {
    // withContext suspends the caller until the IO call finishes and returns its response as the
    // result.
    return withContext(Dispatchers.IO) {
        Api.service.getWorkOrderRecordList(emptyMap())
    }
}
