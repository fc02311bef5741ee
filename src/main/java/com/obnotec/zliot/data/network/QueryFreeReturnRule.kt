/*
 * Loads the free-return rules; no arguments are needed, so an empty map goes to the service on the
 * IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.FreeReturnRuleResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取免费退规则
 *
 * 无需请求参数
 */
suspend fun queryFreeReturnRule(): BaseResponse<FreeReturnRuleResponse> = withContext(Dispatchers.IO) {
    Api.service.queryFreeReturnRule(emptyMap())
}
