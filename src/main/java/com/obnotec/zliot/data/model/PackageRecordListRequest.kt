package com.obnotec.zliot.data.model

/**
 * 套餐购买记录请求
 */
data class PackageRecordListRequest(
    val page: Int = 1,
    val size: Int = 10
)
