package com.obnotec.zliot.data.model

/**
 * 诊断记录分页响应
 */
data class DiagnosisRecordPageResponse(
    val total: Int = 0,
    val records: List<DiagnosisRecordItem>? = null
)
