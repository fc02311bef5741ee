/*
 * Sends the popup's do-not-remind choice, forwarding the request unchanged on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 首页营销活动弹窗：不再提醒
 */
suspend fun homePopupNotRemind(request: Any) = withContext(Dispatchers.IO) {
    Api.service.homePopupNotRemind(request)
}
