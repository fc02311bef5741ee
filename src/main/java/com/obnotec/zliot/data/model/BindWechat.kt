/*
 * Binds a WeChat account, running the service call off the caller's thread on the IO dispatcher.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.BindWechatResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 绑定微信
 */
suspend fun bindWechat(request: BindWechatRequest): BaseResponse<BindWechatResponse> = withContext(Dispatchers.IO) {
    // The response is returned as received, so the caller must inspect its status.
    Api.service.bindWechat(request)
}
