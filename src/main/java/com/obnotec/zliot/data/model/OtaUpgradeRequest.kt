/*
 * Asks for an OTA upgrade for the device with this IMEI and this version.
 */
package com.obnotec.zliot.data.model

data class OtaUpgradeRequest(
    val deviceImei: String,
    val version: String
)
