package com.obnotec.zliot.ui.device.voucher

/**
 * Reloads only the given tab; all loading happens in loadCouponListForTab.
 */
private suspend fun VoucherCenterViewModel.loadCouponTab(tabType: Int) {
    loadCouponListForTab(tabType)
}
