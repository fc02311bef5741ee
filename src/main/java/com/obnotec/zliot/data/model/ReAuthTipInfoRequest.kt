/*
 * Sends one required device IMEI, with no default unlike the neighbouring models.
 */
package com.obnotec.zliot.data.model

data class ReAuthTipInfoRequest(
    val deviceImei: String
)
