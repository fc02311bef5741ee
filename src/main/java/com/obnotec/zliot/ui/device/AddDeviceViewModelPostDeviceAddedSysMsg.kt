/*
 * Sends a system message telling the user that the device with the given name was added.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

internal suspend fun postDeviceAddedSysMsg(deviceName: String): BaseResponse<Any> =
    Api.userOpSendMsg("您已成功添加设备$deviceName")
