package com.obnotec.zliot.data.network

/**
 * HomeRecommendItem - 推荐项数据结构（单个套餐）
 */
data class HomeRecommendItem(
    val id: String? = null,           // 套餐 id
    val setmealName: String? = null,  // 套餐名称
    val price: Double = 0.0,          // 价格（数字），后端若返回字符串可用 DoubleTypeAdapter 转换
    val originalPrice: Double = 0.0,  // 原价
    val flow: String? = null,         // 流量（字符串形式显示给用户）
    val limitedTimeOffer: Long? = null,// 限时优惠到期时间戳（毫秒）null 表示没有限时优惠
    val fullReductionList: List<FullReductionItem>? = null// 满减信息列表（null 表示没有）
)
