/*
 * Passes a string map built by the caller unchanged to the download-configuration request and
 * returns its wrapped response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.AppDownloadConfig
import com.obnotec.zliot.data.model.BaseResponse

suspend fun ApiService.getAppDownloadConfig(request: Map<String, String>): BaseResponse<AppDownloadConfig> {
    return getAppDownloadConfig(request)
}
