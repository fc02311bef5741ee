/*
 * Reports that the home marketing popup was viewed, passing the request on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 首页营销活动弹窗：用户查看
 */
suspend fun homePopupShow(request: Any) = withContext(Dispatchers.IO) {
    Api.service.homePopupShow(request)
}
