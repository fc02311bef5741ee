/*
 * Passes the caller's string map to Api.service unchanged and returns the privilege response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UserPrivilegeResponse

suspend fun getUserPrivilege(request: Map<String, String>): BaseResponse<UserPrivilegeResponse> {
    return Api.service.getUserPrivilege(request)
}
