package com.obnotec.zliot.data.model

/**
 * 诊断记录项
 */
data class DiagnosisRecordItem(
    val serialNumber: String? = null,
    val createtime: Long? = null,
    val simExceptionCount: Int = 0,
    val deviceExceptionCount: Int = 0,
    val flowExceptionCount: Int = 0,
    val netExceptionCount: Int = 0
)
