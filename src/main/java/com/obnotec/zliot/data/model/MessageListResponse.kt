package com.obnotec.zliot.data.model

/**
 * 消息列表响应
 *
 * @property total 总记录数
 * @property pages 总页数
 * @property current 当前页
 * @property records 消息列表
 */
data class MessageListResponse(
    val total: Int = 0,
    val pages: Int = 0,
    val current: Int = 0,
    val records: List<UserNoReadyMessageRecord>? = null
)
