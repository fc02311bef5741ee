package com.obnotec.zliot.data.model

// 更新塔罗会话状态 请求
data class TarotUpdateSessionRequest(
    val tarotSessionId: String,
    val status: Int,
)
