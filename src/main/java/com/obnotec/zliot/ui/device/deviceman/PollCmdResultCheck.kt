/*
 * Polls the command-result endpoint until it reports success or the retry counter runs out,
 * retrying one second later via handler and reporting the outcome only through the callback.
 */
package com.obnotec.zliot.ui.device.deviceman

import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 轮询指令结果
 */
suspend fun DeviceManageViewModel.pollCmdResultCheck(callback: (Boolean) -> Unit, retries: Ref.IntRef, cmd: String, deviceImei: String ) {
    try {
        val response =  withContext(Dispatchers.IO) {
            pollCmdResultRequest(cmd, deviceImei)
        }
        if (response.status == 0 && isCmdResultSuccess(response.data)) {
            callback(true)
        } else if (retries.element > 0) {
            // retries is one IntRef shared by every attempt, so all retries spend one budget; for
            // example, 3 allows up to 4 requests before callback(false).
            retries.element--
            // 递归调用
            handler.postDelayed({
                viewModelScope.launch { pollCmdResultCheck(callback, retries, cmd, deviceImei) }
            }, 1000)
        } else {
            callback(false)
        }

    } catch (e: Exception) {
        // A thrown request error counts as a failed attempt and spends a retry the same way.
        if (retries.element > 0) {
            retries.element--
            // 递归调用
            handler.postDelayed({
                viewModelScope.launch { pollCmdResultCheck(callback, retries, cmd, deviceImei) }
            }, 1000)
        } else {
            callback(false)
        }
    }
}
