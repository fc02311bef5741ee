package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DiagnosisRecordPageResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 获取检测记录接口
suspend fun deviceCheckList(request: Map<String, Any>): BaseResponse<DiagnosisRecordPageResponse> =
    withContext(Dispatchers.IO) { Api.service.deviceCheckList(request) }
