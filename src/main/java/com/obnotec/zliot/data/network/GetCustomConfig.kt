/*
 * Looks up a custom configuration string by its rowKey.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun getCustomConfig(rowKey: String): BaseResponse<String> {
    return Api.service.getCustomConfig(rowKey)
}
