package com.obnotec.zliot.data.model

// 确认问题的返回，包含原因和牌阵
data class TarotConfirmQuestionResponse(
    val reason: String,
    val tarotSpread: TarotSpread
)
