/*
 * Sends a login request to the service on the IO dispatcher and returns its user data inside the
 * common response wrapper.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.LoginRequest
import com.obnotec.zliot.data.model.UserData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Api.login(request: LoginRequest): BaseResponse<UserData> =
    withContext(Dispatchers.IO) {
        service.login(request)
    }
