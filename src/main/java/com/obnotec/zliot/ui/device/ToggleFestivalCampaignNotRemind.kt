/*
 * Sends a not-remind request for one popup record and tells onDone whether the server answered
 * with status 0.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils

/** 不再提醒 — onDone(true) 表示请求成功 */
suspend fun toggleFestivalCampaignNotRemind(recordId: String, status: Int, onDone: (Boolean) -> Unit) {
    var success = false
    try {
        val resp = Api.homePopupNotRemind(mapOf("popupRecordId" to recordId, "status" to status))
        success = resp.status == 0
    } catch (e: Exception) {
        LogUtils.e("DeviceViewModel", "festival notRemind toggle failed", e)
    }
    // This runs on both paths, so a thrown exception still reaches onDone, with false.
    onDone(success)
}
