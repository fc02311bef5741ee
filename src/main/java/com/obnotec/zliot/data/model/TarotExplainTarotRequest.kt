package com.obnotec.zliot.data.model

// 抽牌后请求卡牌占卜
data class TarotExplainTarotRequest(
    val tarotSessionId: String,
    val tarotIds: List<Int>,
    val directions: List<Int>
)
