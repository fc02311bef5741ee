package com.obnotec.zliot.data.network

/**
 * 上报用户推送注册 ID（jgRegisterId）的请求
 */
data class UpdateUserPushInfoRequest(
    val jgRegisterId: String = ""
)
