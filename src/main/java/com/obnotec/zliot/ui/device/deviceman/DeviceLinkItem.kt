/*
 * Nullable value holder pairing a device record with its IMEI and MAC details.
 */
package com.obnotec.zliot.ui.device.deviceman

data class DeviceLinkItem(
    val id: String?,
    val imei: String?,
    val macAddress: String?,
    val macName: String?
)
