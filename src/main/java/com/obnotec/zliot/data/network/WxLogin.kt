/*
 * Forwards the login request to the Api service, returning the wrapped login data.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.WxLoginData
import com.obnotec.zliot.data.model.WxLoginRequest

suspend fun wxLogin(request: WxLoginRequest): BaseResponse<WxLoginData> =
	Api.service.wxLogin(request)
