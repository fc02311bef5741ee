/*
 * Carries the survey count, text and time, and every field may be null.
 */
package com.obnotec.zliot.data.network

data class MessageSurveyInfo(
    /** 调查问卷消息条数 */
    val surveyMsgNumber: Int? = null,
    /** 调查问卷消息内容 */
    val surveyContent: String? = null,
    /** 问卷时间 */
    val surveyTime: String? = null,
)
