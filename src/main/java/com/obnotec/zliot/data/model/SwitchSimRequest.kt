/*
 * Carries an IMEI, an ICCID and an integer cardIndex, all required.
 */
package com.obnotec.zliot.data.model

data class SwitchSimRequest(val imei: String, val iccid: String, val cardIndex: Int)
