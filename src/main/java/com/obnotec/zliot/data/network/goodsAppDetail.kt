/*
 * Requests app goods details, forwarding the untyped request unchanged to Api.service on IO.
 */
package com.obnotec.zliot.data.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取应用商品详情
 */
suspend fun goodsAppDetail(request: Any) = withContext(Dispatchers.IO) {
    Api.service.goodsAppDetail(request)
}
