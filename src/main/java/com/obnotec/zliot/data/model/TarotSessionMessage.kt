package com.obnotec.zliot.data.model

// 问卜会话历史 响应
data class TarotSessionMessage(
    val id: String,
    val content: String,
    val type: Int,
    val createTime: String,
)
