/*
 * Holds one screen state: the records, an empty-view flag and an optional footer text.
 */
package com.obnotec.zliot.ui.message

import com.obnotec.zliot.data.model.UserNoReadyMessageRecord

data class AgentMsgUiState(
    val items: List<UserNoReadyMessageRecord> = emptyList(),
    val showEmpty: Boolean = false,
    val footerText: String? = null
)
