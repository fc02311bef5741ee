/*
 * Decides whether the charge center may be entered. Only in the "prod" online mode does a device
 * that is not real-name verified get a prompt; null device info or other modes return null.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.core.AppStorageManager

object DeviceRechargeGate {

    fun isProdEnvironment(): Boolean = AppStorageManager.onlineMode == "prod"

    /**
     * prod 下未实名时返回提示文案，否则返回 null。
     */
    fun checkEnterChargeCenter(realnameState: Boolean): String? {
        if (!isProdEnvironment()) return null
        if (!realnameState) {
            return "请先完成实名认证"
        }
        return null
    }

    fun checkEnterChargeCenter(deviceInfo: DeviceHomeInfo?): String? {
        if (deviceInfo == null) return null
        return checkEnterChargeCenter(deviceInfo.realnameState)
    }
}
