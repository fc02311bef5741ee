/*
 * Passes the given id straight to Api.service and returns its user-data response unchanged.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UserData

suspend fun getUserInfo(id: String): BaseResponse<UserData> {
    return Api.service.getUserInfo(id)
}
