package com.obnotec.zliot.data.model

// 带方向的塔罗牌
data class TarotCardWithDirection(
    val id: String,
    val name: String,
    val direction: Int
)
