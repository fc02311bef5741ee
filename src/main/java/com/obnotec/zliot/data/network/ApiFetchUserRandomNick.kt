/*
 * Asks Api.service for a random nickname string, passing no arguments.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun getUserRandomNick(): BaseResponse<String> {
    return Api.service.getUserRandomNick()
}
