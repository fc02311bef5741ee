/*
 * Receives tip details for a device IMEI, and any field may be null when omitted.
 */
package com.obnotec.zliot.data.model

data class ReAuthTipInfoResponse(
    val tipType: Int? = null,
    val deviceImei: String? = null,
    val expireTime: String? = null,
    val expireDate: String? = null,
    val message: String? = null
)
