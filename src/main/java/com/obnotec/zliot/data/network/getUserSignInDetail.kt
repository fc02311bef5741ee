/*
 * Fetches sign-in details by passing the request unchanged to Api.service on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取签到详情
 */
suspend fun getUserSignInDetail(request: Any) = withContext(Dispatchers.IO) {
    Api.service.getUserSignInDetail(request)
}
