/*
 * Builds the message-center entry list and keeps the server's copy of the user's notification
 * setting in step with the device. loadMessageNums fetches per-category counts and latest
 * messages, and applyMessageData turns them into six MessageEntryItem rows published through
 * entries. buildDefaultEntries gives placeholder rows that need no network.
 * updateUserInfoNoticeStatus compares the system notification permission with the cached user
 * record and pushes a change only when they differ. Both network methods run in viewModelScope and
 * silently drop any exception.
 */
package com.obnotec.zliot.ui.message

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.UpdateUserRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.network.MessageNumsResponse
import com.obnotec.zliot.utils.NotificationPermissionUtils
import com.obnotec.zliot.utils.TimeUtils
import kotlinx.coroutines.launch

class MessageViewModel : BaseViewModel() {
    private val _entries = MutableLiveData<List<MessageEntryItem>>()
    val entries: LiveData<List<MessageEntryItem>> = _entries

    val enableTipsVisible = MutableLiveData(false)
    val showPushOpenTips = MutableLiveData(false)

    companion object {
        // Produces one row per MessageEntryType in enum order, each with a zero count, an empty
        // time and the type's own handleUrl.
        fun buildDefaultEntries(context: Context): List<MessageEntryItem> {
            return MessageEntryType.entries.map { type ->
                MessageEntryItem(
                    type = type,
                    title = context.getString(type.titleRes),
                    preview = context.getString(type.defaultPreviewRes),
                    time = "",
                    info = 0,
                    handleUrl = type.handleUrl
                )
            }
        }

        // Unlike buildDefaultEntries, the handleUrl here comes from the caller rather than from
        // the type.
        private fun buildEntry(
            context: Context,
            type: MessageEntryType,
            num: Int,
            preview: String?,
            timestamp: String?,
            defaultPreview: String,
            handleUrl: String
        ): MessageEntryItem {
            // A null or blank preview falls back to defaultPreview, so "  " shows the default
            // text; a null timestamp is still passed to spokenTime.
            return MessageEntryItem(
                type = type,
                title = context.getString(type.titleRes),
                preview = preview?.takeIf { it.isNotBlank() } ?: defaultPreview,
                time = TimeUtils.spokenTime(timestamp),
                info = num,
                handleUrl = handleUrl
            )
        }
    }

    /**
     * A nonzero status, null data or any thrown exception leaves entries at whatever it held
     * before.
     */
    fun loadMessageNums(context: Context) {
        viewModelScope.launch {
            try {
                val response = Api.userMessageNums(emptyMap())
                if (response.status == 0 && response.data != null) {
                    applyMessageData(context, response.data!!)
                }
            } catch (_: Exception) { }
        }
    }

    /**
     * Row order is fixed by this list, not by the enum. PROGRESS always has count 0 and no
     * timestamp, and its preview is its default text. QUESTIONNAIRE uses 0 when survey is null.
     */
    private fun applyMessageData(context: Context, data: MessageNumsResponse) {
        val entries = listOf(
            buildEntry(context, MessageEntryType.PROMOTION, data.promotionmsg, data.promotionNewMSg?.msgContent, data.promotionNewMSg?.createtime, context.getString(R.string.message_entry_promotion_default), "/pages/messageModule/systemMsg/index?title=3"),
            buildEntry(context, MessageEntryType.SERVICE_NOTICE, data.serviceNoticemsg, data.serviceNoticeNewMSg?.msgContent, data.serviceNoticeNewMSg?.createtime, context.getString(R.string.message_entry_service_notice_default), "/pages/messageModule/systemMsg/index?title=4"),
            buildEntry(context, MessageEntryType.TODO, data.personmsg, data.personNewMSg?.msgContent, data.personNewMSg?.createtime, context.getString(R.string.message_entry_todo_default), "/pages/messageModule/agentMsg/index"),
            buildEntry(context, MessageEntryType.SYSTEM, data.sysmsg, data.sysNewMSg?.msgContent, data.sysNewMSg?.createtime, context.getString(R.string.message_entry_system_default), "/pages/messageModule/systemMsg/index"),
            buildEntry(context, MessageEntryType.PROGRESS, 0, context.getString(R.string.message_entry_progress_default), null, context.getString(R.string.message_entry_progress_default), "/pages/messageModule/progress/index"),
            buildEntry(context, MessageEntryType.QUESTIONNAIRE, data.survey?.surveyMsgNumber ?: 0, data.survey?.surveyContent, data.survey?.surveyTime, context.getString(R.string.message_entry_questionnaire_default), "/pages/messageModule/questionnaire/index")
        )
        // Assigning value replaces the whole list at once; this runs on viewModelScope's main
        // dispatcher, as setValue requires.
        _entries.value = entries
    }

    fun updateUserInfoNoticeStatus(context: Context) {
        viewModelScope.launch {
            try {
                // With no cached user, nothing is compared or sent.
                val info = TokenManager.getUserInfo_2() ?: return@launch
                val currentStatus = if (NotificationPermissionUtils.isNotificationEnabled(context)) 1 else 0

                // A missing or non-numeric saved status counts as 0 (off).
                val savedStatus = info.noticeStatus?.toIntOrNull() ?: 0

                // Example: saved "1" with notifications now disabled gives 0 ≠ 1, so the server is
                // updated to 0.
                if (currentStatus != savedStatus) {
                    val response = Api.updateUser(
                        UpdateUserRequest(
                            id = info.id,
                            noticeStatus = currentStatus
                        )
                    )
                    // The cache is updated only after the server accepts the change, so a failed
                    // call leaves the old value and a later call retries.
                    if (response.status == 0) {
                        TokenManager.setUserInfo(info.copy(noticeStatus = currentStatus.toString()))
                    }
                }
            } catch (_: Exception) { }
        }
    }
}
