package com.obnotec.zliot.data.model

/**
 * 券 Tab 状态
 */
data class VoucherCouponTabState(
    var list: List<CouponDiscountItem> = emptyList(),
    var selectedId: String? = null
)
