/*
 * Request data for adding a device by its IMEI, with optional user details.
 */
package com.obnotec.zliot.data.model

data class AddDeviceRequest(
    val deviceImei: String,
    val phone: String? = null,
    val userId: String? = null,
    val username: String? = null,
    val isAutomaticCouponPack: Int = 1
)
