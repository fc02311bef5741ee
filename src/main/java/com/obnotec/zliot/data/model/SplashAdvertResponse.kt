package com.obnotec.zliot.data.model

// 广告列表的数据结构
data class SplashAdvertResponse(
    val records: List<SplashAdvertModel>? = null,
    val total: Int = 0
)
