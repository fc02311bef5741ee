package com.obnotec.zliot.data.model

// 确认问题的请求
data class TarotConfirmQuestionRequest (
    val tarotSessionId: String
)
