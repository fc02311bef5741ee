package com.obnotec.zliot.data.model

// 卡牌占卜的返回
data class TarotExplainTarotResponse(
    val answer: String,
    val status: Int
)
