/*
 * Result of an OTA upgrade call: a success flag and a message.
 */
package com.obnotec.zliot.data.model

data class OtaUpgradeResponse(
    val success: Boolean,
    val message: String
)
