/*
 * Describes an OTA upgrade: version, description, download URL, size and MD5 value.
 */
package com.obnotec.zliot.data.model

data class OtaUpgradeInfo(
    val version: String,
    val description: String,
    val url: String,
    val size: Long,
    val md5: String
)
