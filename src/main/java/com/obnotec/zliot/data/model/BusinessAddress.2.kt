package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.BusinessAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 营业网点
 */
suspend fun businessAddress(): BaseResponse<BusinessAddress> = withContext(Dispatchers.IO) {
    // An empty map is sent; this call takes no caller-supplied parameters.
    Api.service.businessAddress(emptyMap<String, String>())
}
