package com.obnotec.zliot.data.model

// 塔罗牌案例列表的返回
data class TarotExampleAppPageResponse(
    val records: List<TarotExample>,
    val total: Int,
    val size: Int,
    val current: Int,
    val pages: Int
)
