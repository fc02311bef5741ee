/*
 * Device check result: an exception count plus a nullable list of check entries.
 */
package com.obnotec.zliot.data.model

data class DeviceCheckResponse(
    val deviceExceptionCount: Int = 0,
    val deviceCheckList: List<DeviceCheckItem>? = null
)
