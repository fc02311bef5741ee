package com.obnotec.zliot.data.model

// 塔罗牌数据
data class TarotCard(
    val id: String,
    val name: String,
    val status: Int,
    val number: Int
)
