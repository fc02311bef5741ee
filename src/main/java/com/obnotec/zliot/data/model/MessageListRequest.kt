package com.obnotec.zliot.data.model

/**
 * 消息列表请求参数
 *
 * @property pageNum 页码
 * @property pageSize 每页条数
 * @property type 消息类型
 * @property todoType 待办类型
 * @property newVersion 报文版本
 * @property status 消息状态
 */
data class MessageListRequest(
    val pageNum: Int = 1,
    val pageSize: Int = 20,
    val type: Int = 2,
    val todoType: Int? = null,
    val newVersion: Int = 1,
    val status: Int? = null
)
