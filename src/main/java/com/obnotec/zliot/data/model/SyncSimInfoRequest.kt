/*
 * Carries device IMEI, ICCID and IMSI together as three required non-null strings.
 */
package com.obnotec.zliot.data.model

data class SyncSimInfoRequest(
    val deviceImei: String,
    val iccid: String,
    val imsi: String
)
