/*
 * Request holding one optional deviceId that stays null unless the caller supplies it.
 */
package com.obnotec.zliot.data.model

data class QueryEnableCardRequest(
    val deviceId: String? = null // 设备ID
)
