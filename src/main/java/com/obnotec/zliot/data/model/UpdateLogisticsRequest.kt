package com.obnotec.zliot.data.model

// 更新物流信息
data class UpdateLogisticsRequest(
    val recordId: Long? = null,
    val userLcId: String? = null,
    val userLogistics: String? = null
)
