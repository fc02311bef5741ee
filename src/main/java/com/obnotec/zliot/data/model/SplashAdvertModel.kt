package com.obnotec.zliot.data.model

// 广告
data class SplashAdvertModel(
    val id: String = "",//	唯一标识
    val advertName: String = "",//	广告名称
    val advertUrl: String = "",//	广告图地址
    val advertLink: String = "",//	广告链接
    val linkLocation: Int = 1,//	链接类型
    val linkUrl: String = "",//	页面路径
    val setmealGroupId: String = "",//	套餐组ID
    val linkCode: String = "",//	跳转功能码
    val status: Int = 1,//	启用状态
    val clickNumber: Int = 1,//	点击次数
    val autoMarketingType: Int? = null,
    val autoMarketingBanner: Int? = null,
    val autoMarketingPoup: List<String>? = null,
    val receiveMarketingType: Int? = null,
    val couponId: String? = null,
    val couponMoney: Double? = null
)
