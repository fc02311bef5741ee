package com.obnotec.zliot.ui.message

import com.obnotec.zliot.data.model.UserNoReadyMessageRecord

/** 系统消息页 UI 状态。 */
data class SystemMsgUiState(
    val items: List<UserNoReadyMessageRecord> = emptyList(),
    val showEmpty: Boolean = false,
    val footerText: String? = null
)
