/*
 * Loads one coupon tab by passing its type to loadCouponListForTab.
 */
package com.obnotec.zliot.ui.device.voucher

internal suspend fun VoucherCenterViewModel.loadCouponTab(tabType: Int) {
    loadCouponListForTab(tabType)
}
