package com.obnotec.zliot.data.model

/**
 * 订单列表请求数据类
 */
data class OrderListRequest(
    val imei: String,
    val iccid: String,
    val pageNum: Int,
    val pageSize: Int,
    val type: Int,
    val version: String = "2.2.2"
)
