/*
 * Holds exchange details for a device IMEI: user record and logistics ids, receiver contact and
 * address, and the change reason.
 */
package com.obnotec.zliot.data.model

/**
 * Every field is nullable with a null default, so any subset may be given.
 */
data class ExchangeInfo(
    val id: Long? = null,
    val imei: String? = null,
    val userRecordId: String? = null,
    val userLogistics: String? = null,
    val userLcId: String? = null,
    val userComName: String? = null,
    val receiver: String? = null,
    val phone: String? = null,
    val area: String? = null,
    val address: String? = null,
    val changeReason: String? = null
)
