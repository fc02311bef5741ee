package com.obnotec.zliot.data.model

/**
 * 加速专区详情项
 */
data class AccelerateZoneDetailItem(
    val id: Long? = null,
    val durationDays: Int? = null,      // 使用时长（天数）
    val durationMonths: Int? = null,    // 使用时长（月数）
    val discount: Double? = null,       // 折扣率
    val multiConnPrice: Double? = null, // 解析耗时加速金额
    val liveAccelPrice: Double? = null, // 直播球赛加速金额
    val multiConnDailyPrice: Double? = null,    // 解析耗时加速每日金额
    val liveAccelDailyPrice: Double? = null,    // 直播球赛加速每日金额
    val originalPrice: Double? = null,  // 原价
    val price: Double? = null,          // 当前价格
    val avgprice: Double? = null        // 日均价
)
