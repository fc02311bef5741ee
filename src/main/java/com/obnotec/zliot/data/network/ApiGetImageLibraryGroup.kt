/*
 * Fetches the image library groups as a list, handing the request map unchanged to the service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ImageLibraryGroup

/**
 * 获取图库分组列表
 */
internal suspend fun apiGetImageLibraryGroup(request: Map<String, String>): BaseResponse<List<ImageLibraryGroup>> {
    return Api.service.getImageLibraryGroup(request)
}
