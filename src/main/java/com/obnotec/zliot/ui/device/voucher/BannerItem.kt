package com.obnotec.zliot.ui.device.voucher

/**
 * 幻灯片数据
 */
data class BannerItem(
    val id: String? = null,
    val advertUrl: String? = null,
    val advertLink: String? = null,
    val setmealGroupId: String? = null,
    val linkLocation: Int? = null,
    val linkCode: String? = null,
    val autoMarketingType: Int? = null,
    val autoMarketingBanner: Int? = null
)
