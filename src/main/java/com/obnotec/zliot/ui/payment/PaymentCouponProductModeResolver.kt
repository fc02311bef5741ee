/*
 * Returns the trimmed bound product mode, or DeviceInfoManager's product mode when the bound one
 * is blank.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.core.DeviceInfoManager

object PaymentCouponProductModeResolver {
    fun resolve(boundProductMode: String): String {
        val bound = boundProductMode.trim()
        if (bound.isNotEmpty()) {
            return bound
        }
        // A null device mode becomes an empty string.
        return DeviceInfoManager.getDeviceProductMode()?.trim().orEmpty()
    }
}
