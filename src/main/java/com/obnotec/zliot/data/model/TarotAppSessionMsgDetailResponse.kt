package com.obnotec.zliot.data.model

// Response model
data class TarotAppSessionMsgDetailResponse(
    val messages: List<TarotSessionMessage>
)
