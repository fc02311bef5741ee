/*
 * Reports a click on the home marketing popup, forwarding the request on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 首页营销活动弹窗：用户点击
 */
suspend fun homePopupMarketingClick(request: Any) = withContext(Dispatchers.IO) {
    Api.service.homePopupMarketingClick(request)
}
