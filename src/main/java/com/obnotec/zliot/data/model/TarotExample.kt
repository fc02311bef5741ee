package com.obnotec.zliot.data.model

// 塔罗牌案例
data class TarotExample(
    val id: String,
    val title: String,
    val content: String,
    val createTime: String
)
