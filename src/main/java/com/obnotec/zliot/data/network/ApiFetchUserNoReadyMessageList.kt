/*
 * Builds a MessageListRequest from paging and filter arguments and sends it to Api.service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.MessageListRequest
import com.obnotec.zliot.data.model.MessageListResponse

suspend fun getUserNoReadyMessageList(
    pageNum: Int,
    pageSize: Int,
    type: Int,
    todoType: Int?,
    newVersion: Int
): BaseResponse<MessageListResponse> {
    val request = MessageListRequest(
        pageNum,
        pageSize,
        type,
        todoType,
        newVersion
    )
    return Api.service.getUserNoReadyMessageList(request)
}
