/*
 * Pairs a device IMEI with a message for a failed bind.
 */
package com.obnotec.zliot.ui.device

data class BindDeviceFailure(val imei: String, val msg: String)
