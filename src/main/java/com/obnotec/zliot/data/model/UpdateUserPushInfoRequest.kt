/*
 * Wraps one field; leaving it out at construction gives its default.
 */
package com.obnotec.zliot.data.model

data class UpdateUserPushInfoRequest(
    // 设备推送注册ID
    val jgRegisterId: String = ""
)
