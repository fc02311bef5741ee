/*
 * Deletes greeting-card user records by sending a typed request object to the service on the IO
 * dispatcher and returning its untyped response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeleteGreetingCardUserRecordRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 接口：删除贺卡用户记录
 * @param request 删除贺卡用户记录请求参数
 * @return BaseResponse<Any> 删除结果
 */
suspend fun deleteGreetingCardUserRecord(request: DeleteGreetingCardUserRecordRequest): BaseResponse<Any> {
    return withContext(Dispatchers.IO) {
        Api.service.deleteGreetingCardUserRecord(request)
    }
}
