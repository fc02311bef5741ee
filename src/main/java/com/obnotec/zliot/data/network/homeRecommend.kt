/*
 * Loads home recommendations, passing the string parameter map unchanged to Api.service on the IO
 * dispatcher.
 */
package com.obnotec.zliot.data.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 首页推荐列表
 */
suspend fun homeRecommend(request: Map<String, String>) = withContext(Dispatchers.IO) {
    Api.service.homeRecommend(request)
}
