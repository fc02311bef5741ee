/*
 * Fetches the greeting card font app list by forwarding the request on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 贺卡字体应用列表
 */
suspend fun greetCardFontAppList(request: Any) = withContext(Dispatchers.IO) {
    Api.service.greetCardFontAppList(request)
}
