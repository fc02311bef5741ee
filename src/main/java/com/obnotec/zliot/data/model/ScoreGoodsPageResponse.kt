package com.obnotec.zliot.data.model

/**
 * 积分商城商品列表分页响应数据类
 *
 * 响应结构: { records: [...], total: Long, size: Int, current: Int, pages: Int }
 */
data class ScoreGoodsPageResponse(
    val records: List<ScoreGoodsInfo>? = null,  // 商品列表
    val total: Long = 0,                        // 总记录数
    val size: Int = 0,                          // 每页大小
    val current: Int = 0,                       // 当前页码
    val pages: Int = 0                          // 总页数
)
