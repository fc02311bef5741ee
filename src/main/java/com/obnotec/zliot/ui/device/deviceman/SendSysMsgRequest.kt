/*
 * Passes the message text to Api.userOpSendMsg and returns its response unchanged.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

suspend fun sendSysMsgRequest(msgContent: String): BaseResponse<*> {
    return Api.userOpSendMsg(msgContent)
}
