/*
 * Loads a page of score goods filtered by label and ordered by a sort key.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ScoreGoodsPageResponse

suspend fun pageScoreGoods(
    pageNum: Int,
    pageSize: Int,
    labelId: String,
    sortBy: String
): BaseResponse<ScoreGoodsPageResponse> {
    // The arguments travel as a map with fixed keys, so pageNum 1 and pageSize 20 arrive as
    // "pageNum" to 1 and "pageSize" to 20, and renaming a key changes what the service receives.
    return Api.service.pageScoreGoods(
        mapOf(
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "labelId" to labelId,
            "sortBy" to sortBy
        )
    )
}
