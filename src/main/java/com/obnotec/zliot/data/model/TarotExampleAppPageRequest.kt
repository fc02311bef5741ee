package com.obnotec.zliot.data.model

// 塔罗牌案例列表的请求
data class TarotExampleAppPageRequest(
    val page: Int = 1,
    val size: Int = 10
)
