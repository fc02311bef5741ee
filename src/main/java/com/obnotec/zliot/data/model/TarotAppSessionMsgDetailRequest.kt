package com.obnotec.zliot.data.model

// Request model
data class TarotAppSessionMsgDetailRequest(
    val tarotSessionId: String
)
