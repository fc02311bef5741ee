package com.obnotec.zliot.data.model

/** 营销赠送提示项 */
data class MarketingGiftTipItem(
    val text: String,
    val couponId: String? = null,
    val couponMoney: Double? = null,
    val receiveMarketingType: Int? = null
)
