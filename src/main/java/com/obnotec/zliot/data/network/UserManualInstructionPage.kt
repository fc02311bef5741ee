package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.InstructionPageResponse

/**
 * 根据分类获取文章列表
 * @param type 分类
 * @param pageNum 页码
 * @param pageSize 一页个数
 * @param imei IMEI
 * @return 文章分页列表
 */
suspend fun userManualInstructionPage(
    type: String?,
    pageNum: Int,
    pageSize: Int,
    imei: String?
): BaseResponse<InstructionPageResponse> {
    // Numbers go as decimal strings, e.g. pageNum 2 becomes "2"; nullable type and imei pass
    // through unchanged.
    val params = Api.buildMap(
        "type" to type,
        "pageNum" to pageNum.toString(),
        "pageSize" to pageSize.toString(),
        "imei" to imei
    )
    return Api.service.userManualInstructionPage(params)
}
