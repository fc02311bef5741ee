package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 获取消息数量
 * @param request 请求参数
 * @return 消息数量数据
 */
suspend fun userMessageNums(
    request: Map<String, Any>
): BaseResponse<MessageNumsResponse> {
    // The caller builds the whole map; no keys are added or checked here.
    return Api.service.userMessageNums(request)
}
