/*
 * Fetches the super-member VIP video list; it takes no arguments and always sends an empty map to
 * Api.service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SuperVipVideoProductItem

// 获取超级会员 VIP 视频列表
suspend fun getSuperMemberVipVideos(): BaseResponse<List<SuperVipVideoProductItem>> {
    return Api.service.getSuperMemberVipVideos(emptyMap<String, String>())
}
