package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/** 查询录制画面与文字内容。 */
suspend fun getRecordImageAndText(
    request: Any
): BaseResponse<Any> = Api.service.getRecordImageAndText(request)
