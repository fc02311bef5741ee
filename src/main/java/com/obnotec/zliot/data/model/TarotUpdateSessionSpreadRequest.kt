package com.obnotec.zliot.data.model

// 会话-牌阵选择请求
data class TarotUpdateSessionSpreadRequest(
    val tarotSessionId: String,
    val spreadId: String
)
