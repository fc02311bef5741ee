/*
 * Sends a system message saying a device's WiFi hotspot changed, using the generic "设备" when
 * currentInfo or its deviceName is null.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.data.model.DeviceHomeApiResponse

suspend fun DeviceManageViewModel.sendWifiChangeNotice(currentInfo: DeviceHomeApiResponse?) {
    sendSysMsg(
        "您已成功修改${currentInfo?.deviceName ?: "设备"}WIFI热点"
    )
}
