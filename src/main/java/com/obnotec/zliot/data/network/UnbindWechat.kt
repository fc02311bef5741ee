/*
 * Sends the unbind request to the Api's service on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 解绑微信
suspend fun Api.unbindWechat(
    request: UnbindWechatRequest
): BaseResponse<String> {
    // The string-typed BaseResponse is returned without any inspection here.
    return withContext(Dispatchers.IO) {
        service.unbindWechat(request)
    }
}
