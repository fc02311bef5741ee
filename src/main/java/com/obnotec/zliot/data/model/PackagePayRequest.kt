/*
 * Carries packageId, deviceImei and payType, all required, with no defaults.
 */
package com.obnotec.zliot.data.model

data class PackagePayRequest(
    val packageId: String,
    val deviceImei: String,
    val payType: String
)
