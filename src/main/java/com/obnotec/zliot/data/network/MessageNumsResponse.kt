package com.obnotec.zliot.data.network

/**
 * 消息摘要接口返回；字段名与服务端 JSON 一致。
 */
data class MessageNumsResponse(
    /** 系统消息条数 */
    val sysmsg: Int = 0,
    /** 个人消息条数 */
    val personmsg: Int = 0,
    /** 大促活动提醒条数 */
    val promotionmsg: Int = 0,
    /** 服务通知条数 */
    val serviceNoticemsg: Int = 0,
    /** 消息总数 */
    val total: Int = 0,
    val promotionNewMSg: MessagePreviewItem? = null,
    val serviceNoticeNewMSg: MessagePreviewItem? = null,
    val personNewMSg: MessagePreviewItem? = null,
    val sysNewMSg: MessagePreviewItem? = null,
    val survey: MessageSurveyInfo? = null,
)
