/*
 * Holds one notice entry with a required key and label, plus optional link, advert, setmeal group
 * and device flow identifiers.
 */
package com.obnotec.zliot.ui.device

data class NoticeItem(
    val id: String? = null,
    val key: String,
    val label: String,
    val url: String? = null,
    val linkLocation: Int? = null,
    val linkCode: String? = null,
    val advertLink: String? = null,
    val setmealGroupId: String? = null,
    val deviceFlowId: String? = null,
)
