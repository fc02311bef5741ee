/*
 * Fetches the device's ad flag on the IO dispatcher and answers through the callback; every path,
 * errors included, ends in a callback.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DeviceManageViewModel.userDeviceFlowAdCheck(
    deviceImei: String,
    callback: (Boolean) -> Unit
) {
    try {
        val response = withContext(Dispatchers.IO) {
            userDeviceFlowAdRequest(deviceImei)
        }

        // A null data compares unequal to true, so only status 0 with an explicit true yields
        // true.
        if (response.status == 0 && response.data == true) {
            callback(true) // 显示广告
        } else {
            callback(false) // 不显示广告
        }
    } catch (e: Exception) {
        LogUtils.e("DeviceManageViewModel", "获取广告配置失败: ${e.message}")
        callback(false) // 发生错误时默认不显示广告
    }
}
