/*
 * Sends a phone login request to the Api service and returns the user data it replies with.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PhoneLoginRequest
import com.obnotec.zliot.data.model.UserData

suspend fun phoneLogin(request: PhoneLoginRequest): BaseResponse<UserData> = Api.service.phoneLogin(request)
