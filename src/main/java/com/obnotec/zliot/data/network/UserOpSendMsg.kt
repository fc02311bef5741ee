/*
 * Sends user message text to Api.service inside a fixed parameter map.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 发送消息
 * @param msgContent 消息内容
 * @return 操作结果
 */
suspend fun userOpSendMsg(msgContent: String): BaseResponse<Any> {
    // Only msgContent varies, and the four other fields are constant on every call.
    val params = mapOf(
        "msgContent" to msgContent,
        "msgType" to 1,
        "sendMode" to 1,
        "sendType" to 4,
        "status" to 2
    )
    return Api.service.userOpSendMsg(params)
}
