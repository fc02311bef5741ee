/*
 * Defines the kinds of message-center entry, each with title, default preview and icon resources
 * plus a route string. Also defines the row data that an adapter binds for one entry.
 */
package com.obnotec.zliot.ui.message

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.obnotec.zliot.R

/** 消息中心的入口种类：标题、默认摘要与跳转路径（[MessageNavHelper] 按路径分发）。 */
enum class MessageEntryType(
    @StringRes val titleRes: Int,
    @StringRes val defaultPreviewRes: Int,
    @DrawableRes val iconRes: Int,
    val handleUrl: String
) {
    /**
     * PROMOTION and SERVICE_NOTICE share the systemMsg route and differ only in the title query
     * value, which SYSTEM omits.
     */
    PROMOTION(R.string.message_entry_promotion, R.string.message_entry_promotion_default, R.drawable.ic_msg_icon1, "/pages/messageModule/systemMsg/index?title=3"),
    SERVICE_NOTICE(R.string.message_entry_service_notice, R.string.message_entry_service_notice_default, R.drawable.ic_msg_icon2, "/pages/messageModule/systemMsg/index?title=4"),
    TODO(R.string.message_entry_todo, R.string.message_entry_todo_default, R.drawable.ic_msg_icon4, "/pages/messageModule/agentMsg/index"),
    SYSTEM(R.string.message_entry_system, R.string.message_entry_system_default, R.drawable.ic_msg_icon4, "/pages/messageModule/systemMsg/index"),
    PROGRESS(R.string.message_entry_progress, R.string.message_entry_progress_default, R.drawable.ic_msg_icon4, "/pages/messageModule/progress/index"),
    QUESTIONNAIRE(R.string.message_entry_questionnaire, R.string.message_entry_questionnaire_default, R.drawable.ic_msg_icon4, "/pages/messageModule/questionnaire/index")
}

/** 一行消息入口：[info] 为未读数。 */
data class MessageEntryItem(
    val type: MessageEntryType,
    val title: String,
    val preview: String,
    val time: String,
    val info: Int,
    val handleUrl: String
)
