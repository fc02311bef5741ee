package com.obnotec.zliot.data.model

// 工单查询
data class WorkOrderRecord(
    val id: Long? = null,
    val templateName: String? = null,
    val status: Int? = null,
    val updatetime: String? = null
)
