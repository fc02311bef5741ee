package com.obnotec.zliot.data.model

// Request model
data class TarotAskQuestionRequest(
    val question: String,
    val tarotSessionId: String? = null,
    val tarotAugurId: String,
    val goodsid: Int
)
