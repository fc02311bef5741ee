/*
 * Compares the system notification permission with the stored user's noticeStatus and, only when
 * they differ, sends the new value to the server, then caches it locally on success. Any exception
 * is logged and swallowed.
 */
package com.obnotec.zliot.ui.device

import android.content.Context
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.UpdateUserRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.NotificationPermissionUtils

/** 通知权限状态与已保存的不一致时上报并更新本地用户信息 */
suspend fun updateUserInfoNoticeStatus(context: Context) {
    try {
        val userInfo = TokenManager.getUserInfo_2() ?: return
        val enabled = if (NotificationPermissionUtils.isNotificationEnabled(context)) 1 else 0
        // A missing or non-numeric stored value counts as 0, so with permission off no request is
        // sent.
        val current = userInfo.noticeStatus?.toIntOrNull() ?: 0
        if (enabled == current) return

        val resp = Api.updateUser(
            UpdateUserRequest(
                id = userInfo.id,
                noticeStatus = enabled,
            )
        )
        if (resp.status == 0) {
            TokenManager.setUserInfo(userInfo.copy(noticeStatus = enabled.toString()))
            LogUtils.d("DeviceViewModel", "通知权限状态已更新: $enabled")
        }
    } catch (e: Exception) {
        LogUtils.e("DeviceViewModel", "更新通知权限状态失败: ${e.message}")
    }
}
