/*
 * Loads the manual content categories from Api.service, optionally scoped to a device IMEI.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.InstructionCategory

/**
 * 获取说明书的全部内容分类
 * @param imei IMEI
 * @return 说明书分类列表
 */
suspend fun userManualInstruction(
    imei: String? = null
): BaseResponse<List<InstructionCategory>> {
    // imei defaults to null, and Api.buildMap decides how a null entry is sent.
    val params = Api.buildMap("imei" to imei)
    return Api.service.userManualInstruction(params)
}
