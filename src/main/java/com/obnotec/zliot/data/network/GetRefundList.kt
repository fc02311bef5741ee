package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.RefundListRequest
import com.obnotec.zliot.data.model.RefundListResponse

/** 分页查询退款记录列表。 */
suspend fun getRefundList(
    deviceImei: String,
    pageNum: Int,
    pageSize: Int
): BaseResponse<RefundListResponse> = Api.service.returnList(
    RefundListRequest(
        deviceImei,
        pageNum,
        pageSize
    )
)
