/*
 * Holds a nullable contact name, phone and address and fetches them through the Api service on the
 * IO dispatcher.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 联系人、电话、地址
 */
data class BusinessAddress(
    val name: String? = null,
    val phone: String? = null,
    val address: String? = null
)

/**
 * 营业网点
 */
suspend fun businessAddress(): BaseResponse<BusinessAddress> = withContext(Dispatchers.IO) {
    /**
     * The request carries no parameters, only an empty map.
     */
    Api.service.businessAddress(emptyMap<String, String>())
}
